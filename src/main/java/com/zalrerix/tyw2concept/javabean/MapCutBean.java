/*
 * Holds an id, a name and vertexs, a list of integer lists. The code stores vertexs as given and
 * checks neither how many inner lists there are nor how many numbers each holds.
 */
package com.zalrerix.tyw2concept.javabean;

import java.util.List;

public class MapCutBean {

    private int id;
    private String name;
    private List<List<Integer>> vertexs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<List<Integer>> getVertexs() {
        return vertexs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVertexs(List<List<Integer>> vertexs) {
        this.vertexs = vertexs;
    }
}
