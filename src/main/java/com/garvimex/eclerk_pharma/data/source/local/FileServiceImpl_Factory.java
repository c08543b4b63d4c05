/*
 * Dagger factory whose get() builds a new FileServiceImpl on each call.
 */
package com.garvimex.eclerk_pharma.data.source.local;

import dagger.internal.Factory;

/**
 * Dagger factory for FileServiceImpl; the component caches one instance through DoubleCheck.
 */
public final class FileServiceImpl_Factory implements Factory<FileServiceImpl> {
  @Override
  public FileServiceImpl get() {
    return newInstance();
  }

  /**
   * The factory has no state, so every caller shares one factory object.
   */
  public static FileServiceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FileServiceImpl newInstance() {
    return new FileServiceImpl();
  }

  /**
   * The JVM creates INSTANCE on the first create() call, and it does so only once.
   */
  private static final class InstanceHolder {
    private static final FileServiceImpl_Factory INSTANCE = new FileServiceImpl_Factory();
  }
}
