/*
 * Dagger factory that builds a UsbBroadcastReceiver around the UsbServiceImpl from its provider.
 */
package com.garvimex.eclerk_pharma.presentation;

import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for UsbBroadcastReceiver, built with the USB service of its provider.
 */
public final class UsbBroadcastReceiver_Factory implements Factory<UsbBroadcastReceiver> {
  /**
   * The receiver shares its USB service with other holders only if this provider is scoped.
   */
  private final Provider<UsbServiceImpl> usbServiceImplProvider;

  public UsbBroadcastReceiver_Factory(Provider<UsbServiceImpl> usbServiceImplProvider) {
    this.usbServiceImplProvider = usbServiceImplProvider;
  }

  @Override
  public UsbBroadcastReceiver get() {
    // Each call builds a new receiver and asks the provider for the service again.
    return newInstance(usbServiceImplProvider.get());
  }

  public static UsbBroadcastReceiver_Factory create(Provider<UsbServiceImpl> usbServiceImplProvider) {
    return new UsbBroadcastReceiver_Factory(usbServiceImplProvider);
  }

  /**
   * Bypasses the provider when the component already holds the service.
   */
  public static UsbBroadcastReceiver newInstance(UsbServiceImpl usbServiceImpl) {
    return new UsbBroadcastReceiver(usbServiceImpl);
  }
}
