package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales a picture down to at most {@link #MAX_SIDE} pixels a side and saves it as a JPEG in the
 * app's files folder; the listener gets the new path (or the original one when it cannot be read).
 */
public class ImageCompression extends AsyncTask<String, Void, String> {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;

    public interface setOnImageCompressListener {
        void onImageCompressed(String compressedPath);
    }

    private final Context context;
    private final setOnImageCompressListener listener;

    public ImageCompression(Context context, setOnImageCompressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... paths) {
        String path = paths[0];
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(context.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(String compressedPath) {
        listener.onImageCompressed(compressedPath);
    }
}
