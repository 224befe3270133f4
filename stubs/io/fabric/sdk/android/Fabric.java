/*
 * Stand-in for the Fabric SDK, which can't be had here: with() records the kits it is given and
 * logs their start; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            for (Kit kit : kits)
                Log.i("Fabric", "Initialized " + kit.getClass().getSimpleName());
        }
        return singleton;
    }
}
