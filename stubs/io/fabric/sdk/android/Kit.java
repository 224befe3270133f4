/*
 * Stand-in for a Fabric kit (Crashlytics is one): only a marker that Fabric.with accepts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
