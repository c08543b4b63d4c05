/*
 * Lets Dagger Android inject UsbBroadcastReceiver by generating a subcomponent and injector for
 * it.
 */
package com.garvimex.eclerk_pharma.di

import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class BroadcastModule {
    @ContributesAndroidInjector
    abstract fun contributesUsbBroadcastReceiver(): UsbBroadcastReceiver
}
