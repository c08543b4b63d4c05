/*
 * Root Dagger graph that merges the listed modules into one singleton-scoped component. Builder
 * takes the Application instance before build, and inject then fills PharmaApp's fields.
 */
package com.garvimex.eclerk_pharma.di

import android.app.Application
import com.garvimex.eclerk_pharma.PharmaApp
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AppModule::class,
        ActivityModuleBuilder::class,
        ViewModelModule::class,
        BroadcastModule::class,
        RepositoryModule::class,
        DatabaseModule::class
    ]
)
interface AppComponent {
    fun inject(app: PharmaApp)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }
}
