/*
 * Dagger factory that builds a ChartViewModel around the ChartUseCase from its provider.
 */
package com.garvimex.eclerk_pharma.presentation.main.chart;

import com.garvimex.eclerk_pharma.domain.usecase.ChartUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for ChartViewModel; each get() builds a new view model.
 */
public final class ChartViewModel_Factory implements Factory<ChartViewModel> {
  /**
   * Scoping this provider decides whether chart view models share one use case.
   */
  private final Provider<ChartUseCase> chartUseCaseProvider;

  public ChartViewModel_Factory(Provider<ChartUseCase> chartUseCaseProvider) {
    this.chartUseCaseProvider = chartUseCaseProvider;
  }

  @Override
  public ChartViewModel get() {
    // Each call makes a new view model and asks for the use case again.
    return newInstance(chartUseCaseProvider.get());
  }

  public static ChartViewModel_Factory create(Provider<ChartUseCase> chartUseCaseProvider) {
    return new ChartViewModel_Factory(chartUseCaseProvider);
  }

  /**
   * Direct construction for callers that already hold a use case.
   */
  public static ChartViewModel newInstance(ChartUseCase chartUseCase) {
    return new ChartViewModel(chartUseCase);
  }
}
