/*
 * Declares no methods, so no endpoints can be reached through this service interface.
 */
package com.zalrerix.tyw2concept.network.HttpConnect.Api;

public interface CarDataApi {
}
