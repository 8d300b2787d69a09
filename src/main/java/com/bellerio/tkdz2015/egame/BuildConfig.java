package com.bellerio.tkdz2015.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
