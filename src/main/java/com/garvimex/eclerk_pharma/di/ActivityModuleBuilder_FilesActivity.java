/*
 * Registers FilesActivity with dagger.android. The module installs a subcomponent and binds that
 * subcomponent's factory into a map keyed by FilesActivity.class, so an injector for the activity
 * can be found by its class.
 */
package com.garvimex.eclerk_pharma.di;

import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityModuleBuilder_FilesActivity.FilesActivitySubcomponent.class)
public abstract class ActivityModuleBuilder_FilesActivity {
    /**
     * The class is never instantiated and is used only for its annotations.
     */
    private ActivityModuleBuilder_FilesActivity() {
    }

    /**
     * This method has no body. Dagger places the subcomponent factory into the map under the
     * FilesActivity key.
     */
    @Binds
    @ClassKey(FilesActivity.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FilesActivitySubcomponent.Factory builder);

    @Subcomponent
    public interface FilesActivitySubcomponent extends AndroidInjector<FilesActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FilesActivity> {
        }
    }
}
