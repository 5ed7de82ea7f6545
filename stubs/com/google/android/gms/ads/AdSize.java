// Stand-in for Google Mobile Ads' AdSize: a banner size; nothing is shown in it here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /**
     * Ignores context and widthDp, unlike the library, which computes a banner size from them.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
