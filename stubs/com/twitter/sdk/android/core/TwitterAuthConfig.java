/*
 * Stand-in for Twitter Kit's app credentials (consumer key and secret); Twitter Kit can't be had
 * here.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // A null key or secret is kept here, while Twitter Kit throws IllegalArgumentException for
        // either.
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
