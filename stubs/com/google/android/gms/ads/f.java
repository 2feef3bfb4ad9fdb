// Stand-in for a Google Mobile Ads ad object (not served here), under the names the app calls:
// a() is-loaded, b() show. Ads never fill, so nothing is ever loaded.
package com.google.android.gms.ads;

public class f {
    public boolean a() {
        return false;
    }

    public void b() {
    }
}
