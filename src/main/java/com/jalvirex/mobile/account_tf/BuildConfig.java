package com.jalvirex.mobile.account_tf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
