package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Despite the module's name, the key and subcomponent here are for ReportFragment, so injection
 * lookups for ReportFragment resolve through this entry.
 */
@Module(subcomponents = ActivityModuleBuilder_TableFragment.ReportFragmentSubcomponent.class)
public abstract class ActivityModuleBuilder_TableFragment {
    private ActivityModuleBuilder_TableFragment() {
    }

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
