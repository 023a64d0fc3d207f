// Stand-in for the ads SDK core's ad error (com.zenvovel.ads.AdError), which no registry serves:
// why an ad failed to load or to show.
package com.zenvovel.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
