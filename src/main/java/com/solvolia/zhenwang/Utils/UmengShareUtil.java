package com.solvolia.zhenwang.Utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/** Shares a post through Umeng's share panel: initUShare sets what, setShare opens the panel. */
public class UmengShareUtil {

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Activity activity;

	/** Title and text become the shared text; a non-empty imageUrl adds that picture. */
	public void initUShare(Activity activity, String title, String content, String imageUrl) {
		this.activity = activity;
		// Null or empty content shares the title alone, with no trailing newline.
		mController.setShareContent(content == null || content.length() == 0 ? title
				: title + "\n" + content);
		mController.setShareMedia(imageUrl == null || imageUrl.length() == 0 ? null
				: new UMImage(activity, imageUrl));
	}

	public void setShare() {
		// Uses the activity from the last initUShare, so call that first.
		mController.openShare(activity, false);
	}
}
