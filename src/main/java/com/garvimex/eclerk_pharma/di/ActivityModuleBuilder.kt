/*
 * Registers activities and fragments with Dagger Android. Each abstract method makes Dagger
 * generate a subcomponent and an injector factory for the type it returns, so that screen's
 * @Inject members get filled when it asks for injection.
 */
package com.garvimex.eclerk_pharma.di

import com.garvimex.eclerk_pharma.presentation.main.MainActivity
import com.garvimex.eclerk_pharma.presentation.main.about.AboutActivity
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartFragment
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity
import com.garvimex.eclerk_pharma.presentation.main.info.InfoFragment
import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityModuleBuilder {

    /**
     * A new screen needs its own method here. Without one, injecting it fails at runtime because
     * no injector factory exists for it.
     */
    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun chartFragment(): ChartFragment

    @ContributesAndroidInjector
    abstract fun infoFragment(): InfoFragment

    @ContributesAndroidInjector
    abstract fun reportFragment(): ReportFragment

    @ContributesAndroidInjector
    abstract fun aboutActivity(): AboutActivity

    @ContributesAndroidInjector
    abstract fun filesActivity(): FilesActivity

}
