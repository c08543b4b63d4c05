/*
 * Dagger factory that builds a FilesViewModel around the FileServiceImpl from its provider.
 */
package com.garvimex.eclerk_pharma.presentation.main.files;

import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for FilesViewModel; each get() builds a new view model.
 */
public final class FilesViewModel_Factory implements Factory<FilesViewModel> {
  /**
   * If this provider is scoped, the view model shares its file service with NfcServiceImpl.
   */
  private final Provider<FileServiceImpl> fileServiceProvider;

  public FilesViewModel_Factory(Provider<FileServiceImpl> fileServiceProvider) {
    this.fileServiceProvider = fileServiceProvider;
  }

  @Override
  public FilesViewModel get() {
    // The service is fetched once for each new view model.
    return newInstance(fileServiceProvider.get());
  }

  public static FilesViewModel_Factory create(Provider<FileServiceImpl> fileServiceProvider) {
    return new FilesViewModel_Factory(fileServiceProvider);
  }

  /**
   * Direct construction when the service is already at hand.
   */
  public static FilesViewModel newInstance(FileServiceImpl fileService) {
    return new FilesViewModel(fileService);
  }
}
