// Stand-in for MPAndroidChart's Description (not served by any registry here): a short text drawn
// in the bottom-right corner of the chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
