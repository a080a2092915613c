// Stand-in for MPAndroidChart's LineDataProvider (not served by any registry here): a chart that
// hands its line data and value-to-pixel transformers to a line renderer.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider extends ChartInterface {

    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
