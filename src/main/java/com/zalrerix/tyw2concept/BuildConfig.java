package com.zalrerix.tyw2concept;

public final class BuildConfig {
}
