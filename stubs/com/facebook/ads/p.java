// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: the
// listener of an interstitial, which also hears of its dismissal (e()).
package com.facebook.ads;

public interface p extends c {

    void e();
}
