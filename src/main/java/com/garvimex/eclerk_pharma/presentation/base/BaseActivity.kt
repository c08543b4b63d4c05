package com.garvimex.eclerk_pharma.presentation.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.android.AndroidInjection

/**
 * Injects the activity through PharmaApp's injector, sets getLayoutId() as the content view, then
 * lets the subclass set up its view model, all before the subclass's own onCreate code runs.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initializeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initializeViewModel()
    }
}
