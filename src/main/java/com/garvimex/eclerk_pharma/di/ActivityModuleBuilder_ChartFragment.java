/*
 * Registers ChartFragment with dagger.android. The module installs a subcomponent and puts that
 * subcomponent's factory into a multibound map keyed by ChartFragment.class, so the fragment's
 * members can be injected through a lookup by its class.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.chart.ChartFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_ChartFragment.ChartFragmentSubcomponent.class)
public abstract class ActivityModuleBuilder_ChartFragment {
    /**
     * The class is never instantiated and serves only as annotation metadata.
     */
    private ActivityModuleBuilder_ChartFragment() {
    }

    /**
     * This method has no body. Dagger places the subcomponent factory into the map under the
     * ChartFragment key.
     */
    @Binds
    @ClassKey(ChartFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChartFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ChartFragmentSubcomponent extends AndroidInjector<ChartFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChartFragment> {
        }
    }
}
