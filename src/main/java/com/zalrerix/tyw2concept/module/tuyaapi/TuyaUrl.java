/*
 * Declares TuyaUrl as an empty class holding no fields or methods.
 */
package com.zalrerix.tyw2concept.module.tuyaapi;

public class TuyaUrl {
}
