/*
 * Dagger factory for InfoViewModel; each get() creates a new view model with no arguments.
 */
package com.garvimex.eclerk_pharma.presentation.main.info;

import dagger.internal.Factory;

/**
 * Dagger factory for InfoViewModel.
 */
public final class InfoViewModel_Factory implements Factory<InfoViewModel> {
  @Override
  public InfoViewModel get() {
    return newInstance();
  }

  /**
   * The factory has no state, so every caller shares one instance.
   */
  public static InfoViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InfoViewModel newInstance() {
    return new InfoViewModel();
  }

  /**
   * The JVM creates the shared instance on the first create() call.
   */
  private static final class InstanceHolder {
    private static final InfoViewModel_Factory INSTANCE = new InfoViewModel_Factory();
  }
}
