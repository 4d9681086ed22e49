/* Stand-in for MPAndroidChart 2.2, which no registry here serves: only the members the app calls. */
package com.github.mikephil.charting.components;

/** What axes and the legend share: whether they are shown and which of their parts. */
public class ComponentBase {

    protected boolean enabled = true;
    protected boolean drawLabels = true;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
