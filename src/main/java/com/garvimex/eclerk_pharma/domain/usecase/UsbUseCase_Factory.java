/*
 * Dagger factory that builds a UsbUseCase around the UsbRepository from its provider.
 */
package com.garvimex.eclerk_pharma.domain.usecase;

import com.garvimex.eclerk_pharma.domain.repository.UsbRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for UsbUseCase; each get() builds a new use case on the provided repository.
 */
public final class UsbUseCase_Factory implements Factory<UsbUseCase> {
  /**
   * The repository binding decides whether use cases share one repository.
   */
  private final Provider<UsbRepository> repositoryProvider;

  public UsbUseCase_Factory(Provider<UsbRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UsbUseCase get() {
    // The repository is fetched again on each call, so its scope alone decides whether instances
    // repeat.
    return newInstance(repositoryProvider.get());
  }

  public static UsbUseCase_Factory create(Provider<UsbRepository> repositoryProvider) {
    return new UsbUseCase_Factory(repositoryProvider);
  }

  /**
   * A direct path for callers that already hold a repository.
   */
  public static UsbUseCase newInstance(UsbRepository repository) {
    return new UsbUseCase(repository);
  }
}
