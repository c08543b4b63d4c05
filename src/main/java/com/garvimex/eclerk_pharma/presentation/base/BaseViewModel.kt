package com.garvimex.eclerk_pharma.presentation.base

import android.content.Context
import androidx.lifecycle.ViewModel
import com.garvimex.eclerk_pharma.PharmaApp

/**
 * A view model with the application context, for resources and system services.
 */
abstract class BaseViewModel : ViewModel() {
    val context: Context = PharmaApp.context
}
