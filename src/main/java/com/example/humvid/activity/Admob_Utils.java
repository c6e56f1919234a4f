/*
 * Loads Audience Network native ads and draws each into a NativeAdLayout only after its load
 * succeeds. showCustomFBNativeAds builds the ad for the fb_native_id placement and attaches a
 * RenderListener subclass whose render() draws that ad. It then calls loadAd. When the ad arrives,
 * onAdLoaded swaps the container's children for the rendered view; onError only logs.
 * BaseActivity's banner uses the same RenderListener, so both ad kinds follow this
 * load-then-render order.
 */
package com.example.humvid.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.example.humvid.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Audience Network ads. An ad is rendered into its container only once it has loaded; on an error
 * the container stays empty.
 */
public class Admob_Utils {
    /**
     * Tests search the logs under this tag for "native ad <slot> failed" and "native banner ad
     * failed", so renaming it breaks them.
     */
    static final String TAG = "Admob_Utils";

    public static void showCustomFBNativeAds(final Context context, NativeAdLayout container, int position) {
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_id));
        // The name carries the position, so a failure is logged as "native ad 5 failed: <message>"
        // for the slot at 5.
        nativeAd.setAdListener(new RenderListener(container, "native ad " + position) {
            @Override
            View render() {
                return NativeAdView.render(context, nativeAd);
            }
        });
        // The listener is set before the load starts so that the load's result always reaches it.
        nativeAd.loadAd();
    }

    abstract static class RenderListener implements NativeAdListener {
        private final NativeAdLayout container;
        private final String name;

        RenderListener(NativeAdLayout container, String name) {
            this.container = container;
            this.name = name;
        }

        abstract View render();

        @Override
        public void onAdLoaded(Ad ad) {
            // Clearing first keeps the container at exactly one ad view, even if onAdLoaded runs
            // again for the same container.
            container.removeAllViews();
            container.addView(render());
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.w(TAG, name + " failed: " + adError.getErrorMessage());
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
