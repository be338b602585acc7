package com.gmail.aojade;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
