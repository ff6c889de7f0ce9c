package com.ralvetor.android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
