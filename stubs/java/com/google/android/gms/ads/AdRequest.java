/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (play-services-ads is not served):
 * an empty request; ads are never fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a load reports when no ad is there to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
