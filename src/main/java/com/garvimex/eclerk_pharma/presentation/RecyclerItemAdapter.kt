/*
 * Shows a fixed list of items in a RecyclerView using one row layout. The caller supplies a
 * HolderFactory that wraps each inflated row. On bind, the holder is cast to RecyclerItemHolder
 * and given the item at that position.
 */
package com.garvimex.eclerk_pharma.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemAdapter<T>(
    private val layout: Int,
    private val items: List<T>,
    private val holderFactory: HolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Passing parent with attachToRoot false gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)

        return holderFactory.createInstance(view)
    }

    /**
     * The factory must return a RecyclerItemHolder<T> subclass, or this cast throws
     * ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as RecyclerItemHolder<T>).initViews(items[position])
    }

    override fun getItemCount() = items.size

    interface HolderFactory {
        fun createInstance(view: View): RecyclerView.ViewHolder
    }
}
