// Stand-in for the Google Mobile Ads SDK's AdError: an error code with a message.
package com.google.android.gms.ads;

public class AdError {

    final int code;
    final String message;

    protected AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
