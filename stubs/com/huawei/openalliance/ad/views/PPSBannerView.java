// Stand-in for Huawei Mobile Services (ads), which can't be had here: a banner view that loads its ad id and
// logs it, with nothing drawn.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class PPSBannerView extends FrameLayout {
    private String adId;

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void loadAd() {
        Log.i("PPSBannerView", "banner ad loaded: " + adId);
    }
}
