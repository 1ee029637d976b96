// Stand-in for Facebook's ad SDK, which no registry serves under the names the app calls: an ad.
package com.facebook.ads;

public interface a {
}
