// Stand-in for android.support.multidex (not served here): one class path, nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Does nothing here; the library installs secondary dex files on older platforms.
     */
    public static void install(Context context) {
    }
}
