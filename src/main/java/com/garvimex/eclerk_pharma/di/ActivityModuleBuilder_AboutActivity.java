/*
 * Registers AboutActivity with dagger.android. The module installs a subcomponent and binds that
 * subcomponent's factory into a map keyed by AboutActivity.class, so an injector for the activity
 * can be looked up by its class at run time.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.about.AboutActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_AboutActivity.AboutActivitySubcomponent.class)
public abstract class ActivityModuleBuilder_AboutActivity {
    /**
     * The class is never instantiated and is used only for its annotations.
     */
    private ActivityModuleBuilder_AboutActivity() {
    }

    /**
     * This method has no body. Dagger puts the subcomponent factory into the map under the
     * AboutActivity key.
     */
    @Binds
    @ClassKey(AboutActivity.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface AboutActivitySubcomponent extends AndroidInjector<AboutActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AboutActivity> {
        }
    }
}
