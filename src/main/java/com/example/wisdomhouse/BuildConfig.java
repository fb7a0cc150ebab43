package com.example.wisdomhouse;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
