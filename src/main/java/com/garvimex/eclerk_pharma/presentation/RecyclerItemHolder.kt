/*
 * Base holder whose subclasses fill their views from one item in initViews.
 */
package com.garvimex.eclerk_pharma.presentation

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/**
 * A null view throws at construction because of the non-null assertion.
 */
abstract class RecyclerItemHolder<T>(view: View?) : RecyclerView.ViewHolder(view!!) {
    var holderListener = MutableLiveData<Any>()
    abstract fun initViews(data: T)
}
