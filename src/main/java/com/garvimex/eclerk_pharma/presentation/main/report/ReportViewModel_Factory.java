/*
 * Dagger factory for ReportViewModel; each get() and each newInstance() call creates a new view
 * model.
 */
package com.garvimex.eclerk_pharma.presentation.main.report;

import dagger.internal.Factory;

/**
 * Dagger factory for ReportViewModel.
 */
public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  @Override
  public ReportViewModel get() {
    return newInstance();
  }

  /**
   * The factory has no state, so the holder lazily keeps one for all callers.
   */
  public static ReportViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * This method takes no arguments because ReportViewModel's constructor takes none.
   */
  public static ReportViewModel newInstance() {
    return new ReportViewModel();
  }

  private static final class InstanceHolder {
    private static final ReportViewModel_Factory INSTANCE = new ReportViewModel_Factory();
  }
}
