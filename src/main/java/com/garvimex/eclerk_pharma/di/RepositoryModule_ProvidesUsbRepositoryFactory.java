/*
 * Supplies UsbRepository by taking a USB service and a file service from their providers on every
 * get() and passing them to RepositoryModule.providesUsbRepository. A null result from the module
 * is rejected with NullPointerException. The factory does not cache, so any sharing comes from a
 * DoubleCheck wrapper placed around it.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl;
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl;
import com.garvimex.eclerk_pharma.domain.repository.UsbRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesUsbRepositoryFactory implements Factory<UsbRepository> {
  private final RepositoryModule module;

  private final Provider<UsbServiceImpl> usbServiceProvider;

  private final Provider<FileServiceImpl> fileServiceProvider;

  public RepositoryModule_ProvidesUsbRepositoryFactory(RepositoryModule module,
      Provider<UsbServiceImpl> usbServiceProvider,
      Provider<FileServiceImpl> fileServiceProvider) {
    this.module = module;
    this.usbServiceProvider = usbServiceProvider;
    this.fileServiceProvider = fileServiceProvider;
  }

  /**
   * Reads both providers on every call; when those are memoized, the same service objects come
   * back each time.
   */
  @Override
  public UsbRepository get() {
    return providesUsbRepository(module, usbServiceProvider.get(), fileServiceProvider.get());
  }

  public static RepositoryModule_ProvidesUsbRepositoryFactory create(RepositoryModule module,
      Provider<UsbServiceImpl> usbServiceProvider, Provider<FileServiceImpl> fileServiceProvider) {
    return new RepositoryModule_ProvidesUsbRepositoryFactory(module, usbServiceProvider, fileServiceProvider);
  }

  /**
   * Static form lets callers with ready service instances skip the providers and still get the
   * null check.
   */
  public static UsbRepository providesUsbRepository(RepositoryModule instance,
      UsbServiceImpl usbService, FileServiceImpl fileService) {
    return Preconditions.checkNotNullFromProvides(instance.providesUsbRepository(usbService, fileService));
  }
}
