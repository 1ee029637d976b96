// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: an ad
// error and its code.
package com.facebook.ads;

public class b {

    private final int code;

    public b(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
