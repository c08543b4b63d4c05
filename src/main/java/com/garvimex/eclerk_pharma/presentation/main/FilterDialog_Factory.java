/*
 * Dagger factory for FilterDialog; get() and newInstance() each create a new dialog.
 */
package com.garvimex.eclerk_pharma.presentation.main;

import dagger.internal.Factory;

/**
 * Dagger factory for FilterDialog; the component caches one dialog through DoubleCheck.
 */
public final class FilterDialog_Factory implements Factory<FilterDialog> {
  @Override
  public FilterDialog get() {
    return newInstance();
  }

  /**
   * The factory has no state, so one lazily created instance serves all callers.
   */
  public static FilterDialog_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Whether the activity always receives the same dialog depends on how the component wraps this
   * factory.
   */
  public static FilterDialog newInstance() {
    return new FilterDialog();
  }

  private static final class InstanceHolder {
    private static final FilterDialog_Factory INSTANCE = new FilterDialog_Factory();
  }
}
