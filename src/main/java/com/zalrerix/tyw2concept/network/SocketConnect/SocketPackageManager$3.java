package com.zalrerix.tyw2concept.network.SocketConnect;

import com.google.gson.reflect.TypeToken;
import com.zalrerix.tyw2concept.javabean.MapCutBean;

import java.util.List;

class SocketPackageManager$3 extends TypeToken<List<MapCutBean>> {
}
