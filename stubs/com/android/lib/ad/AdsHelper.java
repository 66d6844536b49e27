/*
 * Stand-in for the ad service's AdsHelper, which is not rebuilt here: loadBanner puts a plain
 * placeholder banner into the layout, with no network.
 */
package com.android.lib.ad;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdsHelper {
    private static final AdsHelper instance = new AdsHelper();

    public static AdsHelper getInstance() {
        return instance;
    }

    public void loadBanner(LinearLayout layout, String unitName) {
        TextView banner = new TextView(layout.getContext());
        banner.setText("Ad: " + unitName);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        layout.removeAllViews();
        layout.addView(banner);
    }
}
