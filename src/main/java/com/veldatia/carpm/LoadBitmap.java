/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache sized in kilobytes, and fills it from
 * two background tasks. FetchBitmapTask decodes a file already in the app's private storage.
 * FetchBitmapFromServerTask downloads an image through fetchToFile, which also writes it to such a
 * file. Both tasks use the file name as the cache key, so an image saved by the download task is
 * later found under the same key. instantiateMemCache must run before any cache read or write,
 * since the cache field stays null until then.
 */
package com.veldatia.carpm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Bitmaps kept in a memory cache, loaded from the app's files or fetched from the server.
 */
public class LoadBitmap {

    /**
     * Shared by every caller and task; null until instantiateMemCache runs.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /** Creates the memory cache once, an eighth of the memory in kilobytes. */
    public static void instantiateMemCache() {
        if (mMemoryCache == null) {
            // Limit in kilobytes: with a 256 MB heap, 262144 KB / 8 gives 32768 KB.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Weighs each entry in kilobytes to match the limit, e.g. a 1000x750 bitmap at
                    // 4 bytes a pixel is 3000000 bytes, or 2929 KB after integer division.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    private static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are skipped, and an existing entry is kept rather than replaced.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /** Downloads an image and saves it as a JPEG app file; null when it can't be had. */
    public static Bitmap fetchToFile(Context context, String url, String fileName) {
        Bitmap bitmap = null;
        try (InputStream imageStream = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(imageStream);
            if (bitmap != null) {
                // Only a decodable image is saved; an IOException after decoding, e.g. from
                // writing, still returns the decoded bitmap.
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.close();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return bitmap;
    }

    /** Decodes an app file, caches it and reports it; null when the file is missing. */
    public static class FetchBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private final Context mContext;
        private final BitmapTaskCompletion mListener;
        private final String mFileName;

        public FetchBitmapTask(Context context, BitmapTaskCompletion listener, String fileName) {
            mContext = context;
            mListener = listener;
            mFileName = fileName;
        }

        public <T extends Context & BitmapTaskCompletion> FetchBitmapTask(T context, String fileName) {
            this(context, context, fileName);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = BitmapFactory.decodeFile(mContext.getFileStreamPath(mFileName).getPath());
            // A missing or undecodable file gives null, which the cache skips and the listener
            // still receives.
            addBitmapToMemoryCache(mFileName, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mListener.onBitmapTaskCompleted(bitmap);
        }
    }

    /** Downloads a car's image, saves it as car_image_<model id>.jpeg, caches it and reports it. */
    public static class FetchBitmapFromServerTask extends AsyncTask<String, Void, Bitmap> {

        private final Context mContext;
        private final BitmapTaskCompletion mListener;
        private final String mFileName;

        public <T extends Context & BitmapTaskCompletion> FetchBitmapFromServerTask(T context, Integer carModelId) {
            mContext = context;
            mListener = context;
            // E.g. model id 12 gives car_image_12.jpeg, the same key FetchBitmapTask uses for that
            // file name.
            mFileName = String.format(Locale.getDefault(), "%s%d%s", "car_image_", carModelId, ".jpeg");
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = fetchToFile(mContext, urls[0], mFileName);
            addBitmapToMemoryCache(mFileName, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mListener.onBitmapFromServerTaskCompleted(bitmap);
        }
    }
}
