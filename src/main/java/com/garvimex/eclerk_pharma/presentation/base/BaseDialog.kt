package com.garvimex.eclerk_pharma.presentation.base

import androidx.fragment.app.DialogFragment

/**
 * A dialog whose subclass names its layout; the subclass inflates it itself.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int
}
