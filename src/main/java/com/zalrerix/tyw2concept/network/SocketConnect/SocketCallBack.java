/*
 * Declares an empty interface with no methods to implement.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

public interface SocketCallBack {

}
