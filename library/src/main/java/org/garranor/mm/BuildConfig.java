package org.garranor.mm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
