/* Stand-in for the Umeng social SDK (com.umeng.socialize): a picture to share, by URL; nothing reads it here. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
