/* Stand-in for MPAndroidChart 2.2, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum AxisDependency { LEFT, RIGHT }

    private float spaceTop = 10f;

    /** Percent of the range left empty above the highest value. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
