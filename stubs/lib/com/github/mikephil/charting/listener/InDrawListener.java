// Stand-in for MPAndroidChart (com.github.mikephil.charting, the variant the app was built with), which no
// registry serves here: the members the app calls, doing the plain work of a line chart.
package com.github.mikephil.charting.listener;

/** Told when the chart starts and ends drawing itself. */
public interface InDrawListener {
    void onDrawBegin();

    void onDrawEnd();
}
