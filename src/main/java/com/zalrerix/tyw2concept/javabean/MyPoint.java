package com.zalrerix.tyw2concept.javabean;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Adds no fields or methods. Apart from the marker interface it behaves as android.graphics.Point.
 */
public class MyPoint extends Point implements Serializable {

}
