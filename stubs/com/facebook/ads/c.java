// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: the
// listener of an ad's load (a(ad)), load failure (a(ad, error)) and click (c()).
package com.facebook.ads;

public interface c {

    void a(a ad);

    void a(a ad, b error);

    void c();
}
