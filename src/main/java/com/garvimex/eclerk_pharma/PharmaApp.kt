/*
 * Application setup: keeps the application context in a shared static field, then injects itself
 * through the Dagger component and serves that injector to Android components.
 */
package com.garvimex.eclerk_pharma

import android.app.Application
import android.content.Context
import com.garvimex.eclerk_pharma.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class PharmaApp : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // This is set before injection because UsbServiceImpl reads it when constructed.
        context = applicationContext
        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector
}
