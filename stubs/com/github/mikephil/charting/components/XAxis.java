// Stand-in for MPAndroidChart's XAxis (not served by any registry here): the horizontal axis, drawn
// along the bottom of the content area.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
