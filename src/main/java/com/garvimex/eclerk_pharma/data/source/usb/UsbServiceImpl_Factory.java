/*
 * Supplies UsbServiceImpl objects to Dagger. create hands out one shared factory, while get and
 * newInstance build a new UsbServiceImpl on each call.
 */
package com.garvimex.eclerk_pharma.data.source.usb;

import dagger.internal.Factory;

public final class UsbServiceImpl_Factory implements Factory<UsbServiceImpl> {
  @Override
  public UsbServiceImpl get() {
    return newInstance();
  }

  public static UsbServiceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UsbServiceImpl newInstance() {
    return new UsbServiceImpl();
  }

  /**
   * The JVM creates INSTANCE only when create first touches this holder class, and class
   * initialization runs once across threads.
   */
  private static final class InstanceHolder {
    private static final UsbServiceImpl_Factory INSTANCE = new UsbServiceImpl_Factory();
  }
}
