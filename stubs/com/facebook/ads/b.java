// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: an ad
// error.
package com.facebook.ads;

public class b {
}
