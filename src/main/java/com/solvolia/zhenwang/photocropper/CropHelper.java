/*
 * Builds the intents that capture or pick a picture and crop it to a 300 by 300 JPEG at the
 * CropParams uri, then turns the activity result into CropHandler callbacks. On the camera path
 * the full photo is first written to that uri, and handleResult then crops the same file under the
 * crop request code. On the gallery path the picker is asked to crop directly. Only the file at
 * params.uri carries the picture between steps, and success is judged by whether that file is
 * non-empty.
 */
package com.solvolia.zhenwang.photocropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the camera or the gallery and has it cropped into CropParams.uri.
 * Camera: buildCaptureIntent (request REQUEST_CAMERA), then handleResult asks for the crop.
 * Gallery: buildCropFromGalleryIntent (request REQUEST_CROP). After the crop the handler gets
 * onPhotoCropped(uri).
 */
public class CropHelper {
    /**
     * Callers must start the intents with these codes, because handleResult ignores any other
     * request code.
     */
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    /**
     * The camera writes to the EXTRA_OUTPUT uri, so that uri's folder is created first.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        mkParent(uri);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return cropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    /**
     * Input and output are the same uri, so the camera photo is cropped in place and overwritten.
     */
    private static Intent buildCropFromUriIntent(CropParams params) {
        return cropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, "image/*"), params);
    }

    /**
     * return-data false makes the cropper write its result to EXTRA_OUTPUT instead of putting the
     * bitmap in the result Intent.
     */
    private static Intent cropExtras(Intent intent, CropParams params) {
        mkParent(params.uri);
        return intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300)
                .putExtra("scale", true).putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra("noFaceDetection", true).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A null handler or a foreign request code gets no callback.
        if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        // Result codes other than OK and CANCELED are dropped with no callback.
        if (resultCode != Activity.RESULT_OK) return;
        CropParams params = handler.getCropParams();
        // Assumes a file uri, because only its path is used.
        File out = new File(params.uri.getPath());
        // After a capture nothing is cropped yet, so a second request is chained, and its result
        // comes back here as REQUEST_CROP.
        if (requestCode == REQUEST_CAMERA) {
            try {
                handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                // No cropper on the device: the whole photo is used.
                handler.onPhotoCropped(params.uri);
            }
            return;
        }
        // A picker that ignores the crop extras only returns the picked picture: copy it.
        if (out.length() == 0 && data != null && data.getData() != null) {
            try {
                InputStream in = handler.getContext().getContentResolver().openInputStream(data.getData());
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                in.close();
                os.close();
            } catch (Exception e) {
                // A partial copy is removed so that the length check below reports failure.
                out.delete();
            }
        }
        // A missing file also has length 0. For example, a picker that cropped and wrote the file
        // gives length greater than 0 and onPhotoCropped is called, while an unwritten file gives
        // onCropFailed.
        if (out.length() > 0) handler.onPhotoCropped(params.uri);
        else handler.onCropFailed("No cropped picture");
    }

    /**
     * Returns null when the uri cannot be opened or decoding throws; decodeStream itself also
     * yields null for data it cannot decode.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean clearCachedCropFile(Uri uri) {
        // Returns false for a null uri or when no file was deleted.
        return uri != null && new File(uri.getPath()).delete();
    }

    private static void mkParent(Uri uri) {
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        new File(uri.getPath()).getParentFile().mkdirs();
    }
}
