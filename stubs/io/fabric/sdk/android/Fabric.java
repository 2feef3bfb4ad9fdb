// Stand-in for Fabric (not served here): it only holds the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
