/*
 * STAND-IN for Google's AdWords conversion reporter (an ad service, not rebuilt): each report is
 * logged with its arguments under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean isRepeatable) {
        Log.i("AdWords", "reportWithConversionId(" + conversionId + ", " + label + ", " + value + ", "
                + isRepeatable + ")");
    }
}
