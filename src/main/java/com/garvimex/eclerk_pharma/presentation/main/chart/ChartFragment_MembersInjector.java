/*
 * Writes the given ChartViewModel into ChartFragment's chartViewModel field.
 */
package com.garvimex.eclerk_pharma.presentation.main.chart;

/**
 * Sets ChartFragment's injected fields.
 */
public final class ChartFragment_MembersInjector {
  public static void injectChartViewModel(ChartFragment instance, ChartViewModel chartViewModel) {
    instance.chartViewModel = chartViewModel;
  }
}
