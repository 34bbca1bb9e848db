/*
 * Loads a native ad into a caller's FrameLayout and fills a NativeAdView inflated from
 * ad_app_install. loadNativeAd can first reserve adHeight dp in the container. It then builds an
 * AdLoader whose video starts muted. On success it replaces the container's content with the
 * populated view, hides the given RelativeLayout and shows the container. On failure a reserved
 * height shrinks to endHeight. populateNativeAdView binds each asset view by id, hides the views
 * whose asset is null, and then hands the ad to the view.
 */
package com.selrevia.postermaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selrevia.postermaker.R;

/**
 * Keeps only the latest NativeAd; destroy() is called on the previous one before it is replaced.
 */
public class NativeAdManager {
    public NativeAd nativeAd;
    /**
     * In dp; dpToPx converts it when the container's height is reserved.
     */
    private int adHeight = 300;
    /**
     * Used as raw pixels, not dp, when the reserved height shrinks after a failed load.
     */
    private int endHeight = 1;

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The MediaView is registered before the other assets are bound.
        adView.setMediaView(mediaView);

        // Set other ad assets.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = ((ImageView) child);
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // Each asset view is registered with the NativeAdView so the SDK knows which view shows
        // which asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing text assets use INVISIBLE, which keeps their space in the layout; only the icon
        // uses GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // GONE rather than INVISIBLE, so a missing icon takes no space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // getStarRating gives a Double, which is converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video callbacks are attached only when the media holds video; the end handler only calls
        // the base class.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * The value comes from the system display density, not from the passed context; 300 dp at
     * density 2.75 gives 825 px, and the int cast truncates any fraction.
     */
    public int dpToPx(Context activity, int dp) {
        activity.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void loadNativeAd(Activity activity, FrameLayout container, RelativeLayout layout, boolean reserveHeight) {

        // With a null container nothing is requested and no listener is set up.
        if (container != null) {
            // Height is reserved before the request, so the ad's arrival does not change the
            // container's size.
            if (reserveHeight) {
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(activity,
                                adHeight)));
            }

            AdLoader.Builder admobAdLoader = new AdLoader
                    .Builder(activity, activity.getResources().getString(R.string.native_ad_unit_id));
            admobAdLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    // The previous ad gets destroy() before the reference is overwritten, so the old one
                    // is not left behind.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    // Inflated with a null parent; addView on the container supplies the layout
                    // params afterwards.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateNativeAdView(nativeAd, adView);
                    // Any earlier ad view or placeholder is removed, so the container holds only
                    // the newest ad view.
                    container.removeAllViews();
                    container.addView(adView);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            admobAdLoader.withNativeAdOptions(adOptions);
            admobAdLoader.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The caller's RelativeLayout must be non-null here, since it is hidden
                    // unconditionally once an ad loads.
                    layout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Only a height that was reserved is shrunk; otherwise the container keeps its
                    // own layout params.
                    if (reserveHeight) {
                        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                endHeight));
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }
}
