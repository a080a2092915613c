// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry here): a data set drawn as
// a line with a circle at each point.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor(int index);
}
