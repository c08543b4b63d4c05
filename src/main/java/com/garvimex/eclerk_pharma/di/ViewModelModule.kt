/*
 * Puts five view models into one Dagger multibound map, keyed by class through ViewModelKey. Code
 * that injects Map<Class<out ViewModel>, Provider<ViewModel>> can then create any of them by
 * class. Each @Binds only exposes the concrete type as ViewModel.
 */
package com.garvimex.eclerk_pharma.di

import androidx.lifecycle.ViewModel
import com.garvimex.eclerk_pharma.presentation.main.MainViewModel
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartViewModel
import com.garvimex.eclerk_pharma.presentation.main.files.FilesViewModel
import com.garvimex.eclerk_pharma.presentation.main.info.InfoViewModel
import com.garvimex.eclerk_pharma.presentation.main.report.ReportViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    /**
     * A new view model needs a matching method here. Two bindings with the same key fail at Dagger
     * compile time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    abstract fun bindMainViewModel(viewModel: MainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(InfoViewModel::class)
    abstract fun bindInfoViewModel(viewModel: InfoViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChartViewModel::class)
    abstract fun bindChartViewModel(viewModel: ChartViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReportViewModel::class)
    abstract fun reportViewModel(viewModel: ReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FilesViewModel::class)
    abstract fun bindFilesViewModel(viewModel: FilesViewModel): ViewModel

}
