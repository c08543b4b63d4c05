/*
 * Renders session results as a mixed list whose rows are headers, session info cards, statistic
 * rows and a check-all row. Each RowStat's type picks both the inflated layout and the holder, and
 * its string list supplies the cell values by index. Checkboxes write into the shared Progress
 * state. User toggles of the check-all row are pushed through sbj. A single adapter-wide onBind
 * flag stops checkbox listeners from acting while rows are rebound.
 */
package com.garvimex.eclerk_pharma.presentation

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.presentation.model.RowStat
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress

import io.reactivex.subjects.PublishSubject

class RecyclerResultsAdapter(
    private val context: Context,
    var list: List<RowStat>
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Emits 1 when the user checks the check-all box and 0 when they uncheck it; programmatic
     * changes during bind are not emitted.
     */
    val sbj = PublishSubject.create<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any type other than 1, 2 or 4 falls to the statistics layout.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.holder_header, parent, false
                )
                HeaderHolder(
                    view
                )
            }
            VIEW_TYPE_SESSION_INFO -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.holder_session_info, parent, false
                )
                SessionInfoHolder(
                    view
                )
            }
            VIEW_TYPE_SESSION_CHEKER -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.holder_check_all_sess, parent, false
                )
                SessionCheckerHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.holder_session_stat, parent, false
                )
                SessionStatHolder(
                    view
                )
            }
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts hold because getItemViewType returns this same type, so onCreateViewHolder
        // built the matching holder.
        when (list[position].type) {
            VIEW_TYPE_HEADER -> (holder as HeaderHolder).bind(position)
            VIEW_TYPE_SESSION_INFO -> (holder as SessionInfoHolder).bind(position)
            VIEW_TYPE_SESSION_STAT -> (holder as SessionStatHolder).bind(position)
            VIEW_TYPE_SESSION_CHEKER -> (holder as SessionCheckerHolder).bind(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    /**
     * Shows list[0] of the row as a bold title in colorPrimaryDark.
     */
    private inner class HeaderHolder constructor(itemView: View) : ViewHolder(itemView) {
        fun bind(position: Int) {
            val stat = list[position]
            itemView.findViewById<TextView>(R.id.header).text = stat.list[0]
            itemView.findViewById<TextView>(R.id.header).setTypeface(Typeface.DEFAULT_BOLD)
            itemView.findViewById<TextView>(R.id.header).setTextColor(itemView.resources.getColor(R.color.colorPrimaryDark))
        }
    }

    private inner class SessionCheckerHolder constructor(itemView: View) : ViewHolder(itemView) {
        fun bind(position: Int) {
            // A recycled view keeps the listener from its previous bind, so setting isChecked
            // below would fire it; the flag makes that listener return early.
            onBind = true
            // GONE removes the row's space entirely when the device is not NFC.
            itemView.visibility = if (Logger.isNFC) View.VISIBLE else View.GONE

            itemView.findViewById<CheckBox>(R.id.check_all).isChecked = Progress.readAll
            itemView.findViewById<CheckBox>(R.id.check_all)
                .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                    if (onBind) return@setOnCheckedChangeListener
                    println(isChecked)
                    Progress.readAll = isChecked
                    sbj.onNext(if (isChecked) 1 else 0)
                }
            onBind = false
        }
    }

    /**
     * Uses list indices 0 to 5: session number (1-based, parsed as Int), begin, end, violation,
     * measurement count and a flag string that is checked for "true".
     */
    private inner class SessionInfoHolder constructor(itemView: View) : ViewHolder(itemView) {
        fun bind(position: Int) {
            onBind = true
            val stat = list[position]

            // estimated read time in seconds, derived from the number of measurements
            val seconds = stat.list[4].toFloat() / 430f

            // Example: 215 measurements give 0.5 s, which is raised to 1 and shown as "~1.0"; 860
            // give "~2.0".
            val sd = if (seconds < 1) 1f else seconds

            // The " АКТ." suffix and blue colour mark the session whose number equals
            // Progress.sessionList.size, and only while Logger.isWriting.
            itemView.findViewById<TextView>(R.id.sess).text =
                "Сессия ${stat.list[0]}${if (Logger.isWriting && stat.list[0].toInt() == Progress.sessionList.size) " АКТ." else ""}"
            itemView.findViewById<TextView>(R.id.sess).apply {
                setTextColor(itemView.resources.getColor(if (Logger.isWriting && stat.list[0].toInt() == Progress.sessionList.size) R.color.blue else R.color.colorPrimary))
            }
            itemView.findViewById<TextView>(R.id.begin).text = stat.list[1]
            itemView.findViewById<TextView>(R.id.end).text = stat.list[2]
            itemView.findViewById<TextView>(R.id.violation).text = stat.list[3]
            // INVISIBLE rather than GONE keeps the violation column's space for F1 loggers.
            itemView.findViewById<TextView>(R.id.violation).visibility =
                if (Logger.loggerType.equals(Logger.TYPES.F1)) View.INVISIBLE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.header_violation).visibility =
                if (Logger.loggerType.equals(Logger.TYPES.F1)) View.INVISIBLE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.meas_num).text = "${stat.list[4]} знач."
            itemView.findViewById<TextView>(R.id.sess_time_value).text =
                "~" + String.format("%.1f", sd) + " сек."
            itemView.findViewById<LinearLayout>(R.id.ll_time_and_load).visibility =
                if (Logger.isNFC) View.VISIBLE else View.GONE
            if (Logger.isNFC) {

                // The session number is 1-based, so index = number - 1.
                val loaded =
                    Progress.sessionList[stat.list[0].toInt() - 1].isArchiveReaded
                // An already-loaded session is locked, forced checked and labelled as loaded;
                // otherwise the saved flag from list[5] decides the check state.
                itemView.findViewById<CheckBox>(R.id.checker).isEnabled = !loaded
                itemView.findViewById<CheckBox>(R.id.checker).text =
                    if (loaded) "ЗАГРУЖЕНА" else "Загрузить"
                itemView.findViewById<CheckBox>(R.id.checker).isChecked =
                    if (!loaded) stat.list[5].contains("true") else true

                itemView.findViewById<CheckBox>(R.id.checker)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        if (onBind) return@setOnCheckedChangeListener
                        // Updates the session at index number - 1, then recomputes readAll from
                        // all sessions.
                        Progress.sessionList[stat.list[0].toInt() - 1].isToRead =
                            isChecked
                        Progress.readAll = Progress.checkForReadAll()
                        // Rebinds position 1; if the check-all row sits there, its box picks up
                        // the new Progress.readAll.
                        notifyItemChanged(1)
                    }
            }
            onBind = false
        }
    }

    /**
     * Copies list[0] to list[4] into the five statistic columns.
     */
    private inner class SessionStatHolder constructor(itemView: View) : ViewHolder(itemView) {
        fun bind(position: Int) {
            val stat = list[position]
            itemView.findViewById<TextView>(R.id.ses).text = stat.list[0]
            itemView.findViewById<TextView>(R.id.tmin).text = stat.list[1]
            itemView.findViewById<TextView>(R.id.tmax).text = stat.list[2]
            itemView.findViewById<TextView>(R.id.tsred).text = stat.list[3]
            itemView.findViewById<TextView>(R.id.skt).text = stat.list[4]
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_SESSION_INFO = 2
        const val VIEW_TYPE_SESSION_STAT = 3
        const val VIEW_TYPE_SESSION_CHEKER = 4
    }

    /**
     * Shared by every holder of this adapter, so each bind must reset it to false or all checkbox
     * listeners stay muted.
     */
    var onBind = false
}
