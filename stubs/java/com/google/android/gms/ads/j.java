// Stand-in for an obfuscated Google Mobile Ads SDK class: the app only creates it from a Context
// and keeps it in a field.
package com.google.android.gms.ads;

import android.content.Context;

public class j {

    public j(Context context) {
    }
}
