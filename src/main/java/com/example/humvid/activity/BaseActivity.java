/*
 * Activity base that can fill a NativeAdLayout with a native banner ad. loadfacebookbanner builds
 * the banner for the fb_native_banner_id placement, passes drawing to Admob_Utils.RenderListener
 * and then starts the load. The view is drawn at the fixed HEIGHT_100 size only once the ad
 * arrives. An error just logs "native banner ad failed".
 */
package com.example.humvid.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.humvid.R;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

public class BaseActivity extends Activity {

    /**
     * Loads a native banner ad into the container; the container stays empty when none loads.
     */
    public void loadfacebookbanner(NativeAdLayout container, final Context context) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.fb_native_banner_id));
        nativeBannerAd.setAdListener(new Admob_Utils.RenderListener(container, "native banner ad") {
            @Override
            View render() {
                return NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
            }
        });
        nativeBannerAd.loadAd();
    }
}
