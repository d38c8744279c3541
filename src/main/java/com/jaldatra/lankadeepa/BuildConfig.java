package com.jaldatra.lankadeepa;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
