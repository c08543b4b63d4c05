/*
 * Binds one Session to a list row, showing its number and its begin and end dates, and writes
 * checkbox changes straight back into the Session's isChecked field.
 */
package com.garvimex.eclerk_pharma.presentation.main.report

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.Session
import com.garvimex.eclerk_pharma.presentation.RecyclerItemHolder

class SessionHolder(val view: View) : RecyclerItemHolder<Session>(view) {
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initViews(session: Session) {
        itemView.findViewById<CheckBox>(R.id.checker_2).text =
            "Сессия ${session.num}"
        itemView.findViewById<TextView>(R.id.date_begin).text = session.begDate
        itemView.findViewById<TextView>(R.id.date_end).text = session.endDate
        // The checked state is set before the listener is attached, so restoring it does not pass
        // through this listener.
        itemView.findViewById<CheckBox>(R.id.checker_2).isChecked = session.isChecked
        itemView.findViewById<CheckBox>(R.id.checker_2).setOnCheckedChangeListener { _, isChecked ->
            session.isChecked = isChecked
        }
    }

}
