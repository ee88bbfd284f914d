package com.alratec.house.halloween;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
