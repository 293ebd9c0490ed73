/* STAND-IN for Facebook's CallbackManager (not rebuilt): stand-in dialogs answer directly; results are only logged. */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "onActivityResult(" + requestCode + ", " + resultCode + ")");
        return false;
    }
}
