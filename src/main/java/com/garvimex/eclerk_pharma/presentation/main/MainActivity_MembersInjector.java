/*
 * Sets MainActivity's four injected fields, one per method; each method overwrites its field.
 */
package com.garvimex.eclerk_pharma.presentation.main;

import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver;
import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory;

/**
 * Sets MainActivity's injected fields.
 */
public final class MainActivity_MembersInjector {
  /**
   * The injected MainViewModel comes from the component, separate from the view models that
   * viewModelFactory creates.
   */
  public static void injectMainViewModel(MainActivity instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }

  public static void injectViewModelFactory(MainActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectUsbReceiver(MainActivity instance, UsbBroadcastReceiver usbReceiver) {
    instance.usbReceiver = usbReceiver;
  }

  /**
   * The activity keeps this dialog in a field, so it reuses one dialog object across openings.
   */
  public static void injectFilterDialog(MainActivity instance, FilterDialog filterDialog) {
    instance.filterDialog = filterDialog;
  }
}
