package com.solvolia.zhenwang.photocropper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Where a cropped picture goes. */
public class CropParams {
    /** The crop output file, in the app's cache folder on external storage. */
    public Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.solvolia.zhengwang/cache/crop_cache_file.jpg"));
}
