/*
 * Dagger factory for MainViewModel that combines a USB use case and the NFC service.
 */
package com.garvimex.eclerk_pharma.presentation.main;

import com.garvimex.eclerk_pharma.data.source.nfc.NfcServiceImpl;
import com.garvimex.eclerk_pharma.domain.usecase.UsbUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for MainViewModel; each get() builds a new view model.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Supplies the first constructor argument.
   */
  private final Provider<UsbUseCase> usbUseCaseProvider;

  /**
   * Supplies the second constructor argument; whether it is shared with other consumers depends on
   * this provider's scope.
   */
  private final Provider<NfcServiceImpl> nfcServiceProvider;

  public MainViewModel_Factory(Provider<UsbUseCase> usbUseCaseProvider, Provider<NfcServiceImpl> nfcServiceProvider) {
    this.usbUseCaseProvider = usbUseCaseProvider;
    this.nfcServiceProvider = nfcServiceProvider;
  }

  @Override
  public MainViewModel get() {
    // Both providers are queried on each call, in constructor order, USB first and then NFC.
    return newInstance(usbUseCaseProvider.get(), nfcServiceProvider.get());
  }

  public static MainViewModel_Factory create(Provider<UsbUseCase> usbUseCaseProvider, Provider<NfcServiceImpl> nfcServiceProvider) {
    return new MainViewModel_Factory(usbUseCaseProvider, nfcServiceProvider);
  }

  /**
   * The argument order must match MainViewModel's constructor, USB use case first and then NFC
   * service.
   */
  public static MainViewModel newInstance(UsbUseCase usbUseCase, NfcServiceImpl nfcService) {
    return new MainViewModel(usbUseCase, nfcService);
  }
}
