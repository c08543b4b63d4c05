/*
 * Fills one row of the info list with a header text and a value text from a Pair. Some rows get
 * title styling, with the value view hidden and the header colored colorPrimaryDark.
 */
package com.garvimex.eclerk_pharma.presentation.main.info

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.presentation.RecyclerItemHolder
import kotlin.Pair

class InfoHolder(val view: View) : RecyclerItemHolder<Pair<String, String>>(view) {

    override fun initViews(data: Pair<String, String>) {
        val header = data.first
        val value = data.second
        itemView.findViewById<TextView>(R.id.header).text = header
        itemView.findViewById<TextView>(R.id.value).text = value
        // A header without a value becomes a bold section title
        if (header != "" && value == ""
                && !header.contains("организация", true)
                && !header.contains("фио", true)
                && !header.contains("продукция", true)) {
            // This styling applies only when the header contains none of the three listed words,
            // ignoring case. Nothing here resets it, so it stays on this view for any later bind.
            itemView.findViewById<TextView>(R.id.value).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.header).typeface = Typeface.DEFAULT_BOLD
            itemView.findViewById<TextView>(R.id.header)
                    .setTextColor(itemView.resources.getColor(R.color.colorPrimaryDark))
        }
    }
}
