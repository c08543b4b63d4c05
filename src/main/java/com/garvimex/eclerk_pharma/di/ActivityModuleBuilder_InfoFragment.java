/*
 * Registers InfoFragment with dagger.android. The module installs a subcomponent and puts that
 * subcomponent's factory into a map keyed by InfoFragment.class, so the fragment can be injected
 * through a lookup by its class.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.info.InfoFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_InfoFragment.InfoFragmentSubcomponent.class)
public abstract class ActivityModuleBuilder_InfoFragment {
    /**
     * The class is never instantiated and is used only for its annotations.
     */
    private ActivityModuleBuilder_InfoFragment() {
    }

    /**
     * This method has no body. Dagger places the subcomponent factory into the map under the
     * InfoFragment key.
     */
    @Binds
    @ClassKey(InfoFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(InfoFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface InfoFragmentSubcomponent extends AndroidInjector<InfoFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<InfoFragment> {
        }
    }
}
