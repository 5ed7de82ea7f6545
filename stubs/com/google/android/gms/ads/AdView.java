// Stand-in for Google Mobile Ads' AdView: there is no ad server, so the banner shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Empty here; the library's view keeps the unit id and size for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad server: nothing is loaded and the view stays empty.
    }
}
