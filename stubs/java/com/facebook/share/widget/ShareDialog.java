/* STAND-IN for Facebook's ShareDialog (not rebuilt): posts are kept in "shared", with post ids "userid_n". */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.*;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    public static final List<String> shared = new ArrayList<String>();

    public ShareDialog(Activity activity) {}

    protected Sharer.Result answer(String user, ShareLinkContent content) {
        shared.add(content.toString());
        return new Sharer.Result(user.split(":")[0] + "_" + shared.size());
    }
}
