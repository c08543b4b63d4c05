/*
 * Writes the given ReportViewModel into ReportFragment's reportViewModel field.
 */
package com.garvimex.eclerk_pharma.presentation.main.report;

/**
 * Sets ReportFragment's injected fields.
 */
public final class ReportFragment_MembersInjector {
  public static void injectReportViewModel(ReportFragment instance, ReportViewModel reportViewModel) {
    instance.reportViewModel = reportViewModel;
  }
}
