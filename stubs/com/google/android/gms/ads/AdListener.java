// Stand-in for Google Mobile Ads' AdListener (not served here), under the member names the app
// calls: a() loaded, b() opened, c() closed.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
