/*
 * Dagger factory for ChartUseCase, whose get() creates a new use case on each call.
 */
package com.garvimex.eclerk_pharma.domain.usecase;

import dagger.internal.Factory;

/**
 * Dagger factory for ChartUseCase.
 */
public final class ChartUseCase_Factory implements Factory<ChartUseCase> {
  @Override
  public ChartUseCase get() {
    return newInstance();
  }

  /**
   * The factory has no state, so it is shared through the lazily created holder.
   */
  public static ChartUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChartUseCase newInstance() {
    return new ChartUseCase();
  }

  private static final class InstanceHolder {
    private static final ChartUseCase_Factory INSTANCE = new ChartUseCase_Factory();
  }
}
