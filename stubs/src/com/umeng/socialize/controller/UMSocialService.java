/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the share service. It shares nowhere;
 * openShare only records the text that would have been shared, readable through getLastSharedContent.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private String content, lastContent;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
    }

    public void openShare(Activity activity, boolean forceStaticShare) {
        lastContent = content;
    }

    public String getLastSharedContent() {
        return lastContent;
    }
}
