/*
 * Registers UsbBroadcastReceiver with dagger.android. The module installs a subcomponent and binds
 * that subcomponent's factory into a map keyed by UsbBroadcastReceiver.class, so the receiver's
 * members can be injected through a lookup by its class when it runs.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = BroadcastModule_ContributesUsbBroadcastReceiver.UsbBroadcastReceiverSubcomponent.class)
public abstract class BroadcastModule_ContributesUsbBroadcastReceiver {
    /**
     * The class is never instantiated and is used only for its annotations.
     */
    private BroadcastModule_ContributesUsbBroadcastReceiver() {
    }

    /**
     * This method has no body. Dagger places the subcomponent factory into the map under the
     * UsbBroadcastReceiver key.
     */
    @Binds
    @ClassKey(UsbBroadcastReceiver.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UsbBroadcastReceiverSubcomponent.Factory builder);

    @Subcomponent
    public interface UsbBroadcastReceiverSubcomponent extends AndroidInjector<UsbBroadcastReceiver> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<UsbBroadcastReceiver> {
        }
    }
}
