/* Stand-in for MPAndroidChart 2.2, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private int labelsToSkip;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
