// Stand-in for Google Mobile Ads' FullScreenContentCallback: the full-screen ad events the app
// overrides (a() and d() are two of them). Never fired here, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
