// Stand-in for MPAndroidChart (com.github.mikephil.charting, the variant the app was built with), which no
// registry serves here: the members the app calls, doing the plain work of a line chart.
package com.github.mikephil.charting.components;

/** The x axis: its labels, drawn at the bottom inside the chart, and its vertical limit lines. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.BOTTOM_INSIDE;
    private float labelRotationAngle = 0f;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
