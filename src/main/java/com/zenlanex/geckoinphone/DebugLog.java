/*
 * Writes info-level messages under the tag "Gecko" only while the static enabled flag is true.
 */
package com.zenlanex.geckoinphone;

import android.util.Log;

public class DebugLog {

    private static boolean enabled;

    public static final void log(String s) {
        if (enabled) {
            Log.i("Gecko", s);
        }
    }
}
