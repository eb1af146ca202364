package com.zalrerix.tyw2concept.network.SocketConnect;

import com.google.gson.reflect.TypeToken;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;

import java.util.List;

class SocketPackageManager$2 extends TypeToken<List<SweepAppointment>> {
}
