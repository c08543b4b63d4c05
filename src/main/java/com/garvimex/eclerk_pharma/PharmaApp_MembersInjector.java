/*
 * Writes the dispatching injector into PharmaApp's androidInjector field, with no check for null.
 */
package com.garvimex.eclerk_pharma;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets PharmaApp's injected fields.
 */
public final class PharmaApp_MembersInjector {
  public static void injectAndroidInjector(PharmaApp instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
