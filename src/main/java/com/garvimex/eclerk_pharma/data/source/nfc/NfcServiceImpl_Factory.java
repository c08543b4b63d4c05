/*
 * Dagger factory that builds an NfcServiceImpl from the FileServiceImpl that its provider
 * supplies.
 */
package com.garvimex.eclerk_pharma.data.source.nfc;

import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for NfcServiceImpl, built with the file service of its provider.
 */
public final class NfcServiceImpl_Factory implements Factory<NfcServiceImpl> {
  /**
   * Whether NfcServiceImpl shares its file service with other objects depends on how the component
   * scopes this provider.
   */
  private final Provider<FileServiceImpl> fileServiceProvider;

  public NfcServiceImpl_Factory(Provider<FileServiceImpl> fileServiceProvider) {
    this.fileServiceProvider = fileServiceProvider;
  }

  @Override
  public NfcServiceImpl get() {
    // The provider is queried on each call and never cached here.
    return newInstance(fileServiceProvider.get());
  }

  public static NfcServiceImpl_Factory create(Provider<FileServiceImpl> fileServiceProvider) {
    return new NfcServiceImpl_Factory(fileServiceProvider);
  }

  /**
   * Lets a component pass an instance directly, without going through the provider.
   */
  public static NfcServiceImpl newInstance(FileServiceImpl fileService) {
    return new NfcServiceImpl(fileService);
  }
}
