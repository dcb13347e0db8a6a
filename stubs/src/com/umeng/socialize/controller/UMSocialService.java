/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the share service. It shares nowhere;
 * openShare only records what would have been shared, readable through getLastShared*.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private String content, lastContent;
    private UMImage media, lastMedia;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void openShare(Activity activity, boolean forceStaticShare) {
        lastContent = content;
        lastMedia = media;
    }

    public String getLastSharedContent() {
        return lastContent;
    }

    public UMImage getLastSharedMedia() {
        return lastMedia;
    }
}
