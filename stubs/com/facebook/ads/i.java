// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: an
// interstitial ad, with no ad service behind it. a() loads it and reports it loaded; d() shows a
// loaded ad, returns true and then reports it dismissed, as if the user closed it at once; b()
// destroys it, after which it reports nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i implements a {

    private p listener;
    private boolean loaded;

    /**
     * Both arguments are ignored, whereas the SDK's interstitial requests its ad for the placement
     * id.
     */
    public i(Context context, String placementId) {
    }

    public void a(p listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    public void b() {
        listener = null;
        loaded = false;
    }

    public boolean c() {
        return loaded;
    }

    public boolean d() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.e();
            }
        });
        return true;
    }
}
