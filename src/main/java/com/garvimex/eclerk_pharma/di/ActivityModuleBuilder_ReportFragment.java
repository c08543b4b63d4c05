/*
 * Adds a ReportFragment entry to the class-keyed map of injector factories, so that an injection
 * request for a ReportFragment creates this subcomponent and injects the fragment's fields.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_ReportFragment.ReportFragmentSubcomponent.class)
public abstract class ActivityModuleBuilder_ReportFragment {
    /**
     * The module is never instantiated; Dagger only reads its abstract bindings.
     */
    private ActivityModuleBuilder_ReportFragment() {
    }

    /**
     * Without this map entry, dagger.android finds no injector factory for ReportFragment, and
     * injecting it fails.
     */
    @Binds
    @ClassKey(ReportFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ReportFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ReportFragmentSubcomponent extends AndroidInjector<ReportFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ReportFragment> {
        }
    }
}
