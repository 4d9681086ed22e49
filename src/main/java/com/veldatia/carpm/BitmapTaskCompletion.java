package com.veldatia.carpm;

import android.graphics.Bitmap;

/**
 * Fetch bitmap tasks on completion interface
 */

public interface BitmapTaskCompletion {
    /**
     * Called when a bitmap task finishes; server fetches report through the separate callback
     * below.
     */
    void onBitmapTaskCompleted(Bitmap bitmap);

    void onBitmapFromServerTaskCompleted(Bitmap bitmap);
}
