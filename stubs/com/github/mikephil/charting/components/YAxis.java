// Stand-in for MPAndroidChart's YAxis (not served by any registry here): a vertical axis on the
// left or right side of the content area.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The side a data set is plotted against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
