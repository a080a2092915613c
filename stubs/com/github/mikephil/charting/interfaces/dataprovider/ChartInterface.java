// Stand-in for MPAndroidChart's ChartInterface (not served by any registry here): what a renderer
// asks of the chart it draws for. The stand-in only has line charts, so the data is line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ChartInterface {

    LineData getData();

    int getMaxVisibleCount();

    ViewPortHandler getViewPortHandler();
}
