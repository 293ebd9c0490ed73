package com.ixraro.isdk.core.utils;

import android.content.Context;

public class ResourcesUtil {
    /**
     * The id of the application's string resource with this name, 0 when there is none.
     */
    public static int getString(String name) {
        Context context = AppInfoUtil.getContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
