/*
 * Stand-in for Twitter Kit, which can't be had here: initialize() keeps the configuration and logs
 * it; no Twitter service is contacted.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.i("Twitter", "Initialized");
    }
}
