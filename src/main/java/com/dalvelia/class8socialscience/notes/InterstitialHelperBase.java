/*
 * Runs a caller's action around an interstitial ad. show stores the action and the activity, and
 * the subclass's isAdReady and canShow decide whether an ad appears. The action then runs when the
 * ad is shown, on a later close or failure report, or at once when no ad appears. releaseAd drops
 * the action and forgets the activity only if it is still the current one.
 */
package com.dalvelia.class8socialscience.notes;

import android.app.Activity;
import android.content.Context;

/**
 * Shows an interstitial ad before an action. A subclass loads, checks and shows the ad of its ad
 * network and reports a failure or the ad's close back here.
 */
public abstract class InterstitialHelperBase {

    /** When the action runs after the ad is shown: at once, or once the ad is closed. */
    protected enum RunCondition {
        RUN_ON_SHOWN, RUN_ON_CLOSED
    }

    /** The activity the ad shows over. */
    static Context currentContext;

    /**
     * Read and cleared before it runs, so each stored action runs at most once.
     */
    private Runnable pendingAction;

    protected RunCondition getRunCondition() {
        return RunCondition.RUN_ON_SHOWN;
    }

    /** Starts loading an ad; true when loading started. */
    protected abstract boolean loadAd(Activity activity);

    protected abstract boolean isAdReady();

    /** Shows the ad; true when it is showing. */
    protected abstract boolean canShow();

    protected void releaseAd(Activity activity) {
        if (currentContext == activity) {
            currentContext = null;
        }
        pendingAction = null;
    }

    /** A failure never blocks the action. */
    protected void notifyAdFailed() {
        runPendingAction();
    }

    protected void notifyAdClosed() {
        runPendingAction();
    }

    /**
     * Shows the ad before the action when one is ready; the action then runs per the run
     * condition. Otherwise the action runs at once and a new ad is loaded for next time.
     */
    public void show(Activity activity, Runnable action) {
        // Set before canShow, since the ad may report its close while it is being shown.
        pendingAction = action;
        currentContext = activity;
        if (isAdReady() && canShow()) {
            // Under RUN_ON_CLOSED the action waits here for notifyAdClosed or notifyAdFailed.
            if (getRunCondition() == RunCondition.RUN_ON_SHOWN) {
                runPendingAction();
            }
            return;
        }
        // No ad is showing, so no activity is kept, and the action runs before a fresh load
        // starts.
        currentContext = null;
        runPendingAction();
        loadAd(activity);
    }

    private void runPendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
