package com.melvabex.brabelix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
