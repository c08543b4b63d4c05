/*
 * Registers MainActivity with dagger.android. The module installs a subcomponent and binds that
 * subcomponent's factory into a map keyed by MainActivity.class, so an injector for the activity
 * can be looked up by its class.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_MainActivity.MainActivitySubcomponent.class)
public abstract class ActivityModuleBuilder_MainActivity {
    /**
     * The class is never instantiated and serves only as annotation metadata.
     */
    private ActivityModuleBuilder_MainActivity() {
    }

    /**
     * This method has no body. Dagger places the subcomponent factory into the map under the
     * MainActivity key.
     */
    @Binds
    @ClassKey(MainActivity.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }
    }
}
