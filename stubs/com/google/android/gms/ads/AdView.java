// Stand-in for the ad service's banner: a plain grey "Ad" strip of the banner's size once an ad is
// loaded. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize size = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize adSize) {
        size = adSize;
    }

    public void loadAd(AdRequest request) {
        float dp = getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * dp), (int) (size.height * dp)));
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }

    public void destroy() {
    }
}
