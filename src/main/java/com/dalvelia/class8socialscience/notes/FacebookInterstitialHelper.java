package com.dalvelia.class8socialscience.notes;

import android.app.Activity;

public final class FacebookInterstitialHelper extends InterstitialHelperBase implements com.facebook.ads.c,
        com.facebook.ads.p
{
    private com.facebook.ads.i interstitialAd = null;
    private boolean adLoaded;

    private String adId = null;

    /**
     * Create and init the helper class for Facebook interstitials.
     *
     * @param pubId The Facebook ad ID
     */
    public FacebookInterstitialHelper(String pubId)
    {
        adId = pubId;
    }


    /**
     * Log an analytics event under either the Andromo pool or the user pool category
     *
     * @param event The event type, which is used as the action data
     */
    private void logAdEvent(String event)
    {
        if ("".equals(adId)) {
            AnalyticsTracker.logEvent("Facebook Interstitial (Andromo Pool)", event);
        } else {
            AnalyticsTracker.logEvent("Facebook Interstitial (User Pool)", event);
            // Also log it with the general category
            AnalyticsTracker.logGeneralEvent("Facebook Interstitial", event);
            AnalyticsTracker.dispatch();
        }
    }


    /**
     * Always return RUN_ON_CLOSED for Facebook ads
     */
    @Override
    protected RunCondition getRunCondition()
    {
        return RunCondition.RUN_ON_CLOSED;
    }


    /**
     * Triggered when a Fb interstitial ad is loaded
     */
    @Override
    public void a(com.facebook.ads.a ad)
    {
        // Only callbacks for the current object count. After a reload or a release, a late
        // callback from an earlier interstitial cannot set adLoaded.
        if (interstitialAd != null && ad == interstitialAd) {
            adLoaded = true;
            logAdEvent("Ad loaded");
        }
    }

    /**
     * Triggered when a Facebook onError event occurs.
     *
     * @param ad The Fb interstitial
     * @param adError The error
     */
    @Override
    public void a(com.facebook.ads.a ad, com.facebook.ads.b adError)
    {
        logAdEvent("Ad failed");
        // Force release of the interstitial first
        if (interstitialAd != null) {
            interstitialAd.b();
            // Clearing the field makes later callbacks from this object fail the identity check,
            // and makes isAdReady and canShow return false.
            interstitialAd = null;
        }
        // Let the base class handle the failure
        notifyAdFailed();
    }


    /**
     * Create and load the interstitial object.
     *
     * @param activity The Activity context
     */
    @Override
    protected boolean loadAd(Activity activity)
    {
        boolean wasAdLoaded = false;

        if (activity != null) {
            // Reset before the new object exists, so a true left over from the previous ad cannot
            // mark this one as ready.
            adLoaded = false;
            interstitialAd = new com.facebook.ads.i(activity, adId);
            if (interstitialAd != null) {
                interstitialAd.a(this);
                interstitialAd.a();
            }

            // Flag for success
            if (interstitialAd != null)
                wasAdLoaded = true;
        }
        // True whenever activity is non-null. It means loading was started, not that the ad has
        // loaded. That is reported later through a(ad) or the error callback.
        return wasAdLoaded;
    }


    /**
     * Release the Facebook interstitial object
     * @param activity The Activity context
     */
    @Override
    protected void releaseAd(Activity activity)
    {
        if (interstitialAd != null) {
            // Discard the interstitialAd
            interstitialAd.b();
            // Nulled before the base release runs, so the base class never sees a stale
            // interstitial.
            interstitialAd = null;
        }
        super.releaseAd(activity);
    }


    /**
     * Report whether the interstitial exists and has finished loading
     */
    @Override
    protected boolean isAdReady()
    {
        // Needs both adLoaded, which only the matching load callback sets, and the object's own
        // check. Either one alone is not enough.
        return (interstitialAd != null && adLoaded && interstitialAd.c());
        }


    /**
     * Empty; required by the listener interface.
     */
    @Override
    public void c() {
    }


    /**
     * Returns false unless the interstitial exists and has loaded.
     * @return A boolean value to indicate if the ad can be shown.
     */
    @Override
    protected boolean canShow()
    {
        boolean canShowAd = false;

        if (interstitialAd != null && interstitialAd.c())
            canShowAd = interstitialAd.d();

        return canShowAd;
    }


    /**
     * Close the Facebook ad, release resources, then notify the base class.
     */
    @Override
    public void e()
    {
        logAdEvent("Ad dismissed");

        if (interstitialAd != null) {
            // Discard the interstitialAd
            interstitialAd.b();
            interstitialAd = null;
        }
        // Cleared before notifyAdClosed, so the base class sees no shared context during that
        // call.
        InterstitialHelperBase.currentContext = null;    // Clear the shared context
        notifyAdClosed();
        // Reset last, so the helper reports not ready after the close is handled.
        adLoaded = false;
    }
}
