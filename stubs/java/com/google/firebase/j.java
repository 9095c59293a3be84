// Stand-in for Firebase's obfuscated app class: v(Context) starts Firebase, which here only means
// handing back the one instance.
package com.google.firebase;

import android.content.Context;

public class j {

    private static j instance;

    private j() {
    }

    public static synchronized j v(Context context) {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }
}
