package org.pelmenex.huntpro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
