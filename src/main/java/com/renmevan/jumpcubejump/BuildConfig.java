package com.renmevan.jumpcubejump;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
