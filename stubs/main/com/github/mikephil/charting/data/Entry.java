/* Stand-in for MPAndroidChart 2.2, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.data;

/** One point: a value at an x index, with the caller's data attached. */
public class Entry {

    private final float val;
    private final int xIndex;
    private final Object data;

    public Entry(float val, int xIndex, Object data) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
