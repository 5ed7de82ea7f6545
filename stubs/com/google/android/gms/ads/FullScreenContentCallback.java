// Stand-in for Google Mobile Ads' FullScreenContentCallback: the full-screen ad events the app
// overrides. Never fired here, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
