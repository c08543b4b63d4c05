/*
 * Writes the given InfoViewModel into InfoFragment's infoViewModel field.
 */
package com.garvimex.eclerk_pharma.presentation.main.info;

/**
 * Sets InfoFragment's injected fields.
 */
public final class InfoFragment_MembersInjector {
  public static void injectInfoViewModel(InfoFragment instance, InfoViewModel infoViewModel) {
    instance.infoViewModel = infoViewModel;
  }
}
