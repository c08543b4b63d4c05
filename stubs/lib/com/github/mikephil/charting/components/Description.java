// Stand-in for MPAndroidChart (com.github.mikephil.charting, the variant the app was built with), which no
// registry serves here: the members the app calls, doing the plain work of a line chart.
package com.github.mikephil.charting.components;

/** The chart's description text; this chart has none to draw. */
public class Description extends ComponentBase {
}
