package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's request, so that the banner's part of the screen can run. It
 * carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
