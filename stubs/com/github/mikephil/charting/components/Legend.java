// Stand-in for MPAndroidChart's Legend (not served by any registry here): the colour key of the
// labelled data sets, drawn under the content area.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
