// Stand-in for an obfuscated Google Mobile Ads SDK class: g(Context) is called before a native ad
// loader is built, and here it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class s {

    private s() {
    }

    public static void g(Context context) {
    }
}
