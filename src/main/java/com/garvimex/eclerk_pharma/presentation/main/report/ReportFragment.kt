/*
 * Drives the report screen: a session list, a choice of which values to report and, for F1
 * loggers, a min/max filter. Logger.sessionPoster decides whether the help text or the report
 * panel is shown and refills the list. Progress.reportPoster reports progress and restores the
 * prepare button. Pressing prepare resets or fills the Filter singleton, disables the button and
 * passes a numeric print type to ReportViewModel, whose work must post back through
 * Progress.reportPoster to re-enable the button.
 */
package com.garvimex.eclerk_pharma.presentation.main.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.Session
import com.garvimex.eclerk_pharma.presentation.RecyclerItemAdapter
import com.garvimex.eclerk_pharma.presentation.base.BaseFragment
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress

import javax.inject.Inject

class ReportFragment : BaseFragment() {

    /**
     * Injected field; it must be set before prepare is first pressed, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var reportViewModel: ReportViewModel

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The report panel starts hidden; the sessionPoster observer below reveals it once a file
        // name is known.
        requireView().findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.prepare).setOnClickListener {
            // For every logger type except FA, earlier filter checks are cleared and Filter.poster
            // is signalled before the report starts.
            if (Logger.loggerType != Logger.TYPES.FA) {
                Filter.clearCheckers()
                Filter.poster.postValue(true)
            }
            if (Logger.loggerType == Logger.TYPES.F1) {
                // For F1 in out-of-limits mode at least one valid bound is required; on failure
                // checkMinMax has already shown a toast, and the early return leaves the button
                // enabled.
                if (requireView().findViewById<RadioButton>(R.id.out_of_limits).isChecked) {
                    if (!checkMinMax()) return@setOnClickListener
                }
            }
            // The button stays disabled until Progress.reportPoster delivers -2 (or -4 on a failed
            // save).
            requireView().findViewById<TextView>(R.id.prepare).isEnabled = false
            // Maps the checked radio to the print type passed on: all is 0, out-of-limits 1,
            // without-values 2; no selection (checkedRadioButtonId of -1) also falls back to 2.
            val choice =
                when (requireView().findViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId) {
                    R.id.all -> 0
                    R.id.out_of_limits -> 1
                    R.id.without_values -> 2
                    else -> 2
                }
            reportViewModel.createReport(choice)
        }
        Logger.sessionPoster.observe(viewLifecycleOwner) {
            // With no logger id and no sessions, help replaces the panel; otherwise the panel is
            // swapped in only when a file name is set and help is showing, so repeated emissions
            // don't toggle it again.
            if (Logger.id == "" && it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.help).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
            } else {
                if (Logger.fileName != "") {
                    if (requireView().findViewById<TextView>(R.id.help).visibility == View.VISIBLE) {
                        requireView().findViewById<TextView>(R.id.help).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_report).visibility =
                            View.VISIBLE
                    }
                }
            }
            // The list is filled only for a non-empty session list and only when data came over
            // NFC or a logger id is set; the list is non-empty here, so it[0] below is in range.
            if ((Logger.isNFC && it.isNotEmpty()) || (Logger.id != "" && it.isNotEmpty())) {
                requireView().findViewById<CardView>(R.id.ll_min_max).visibility =
                    if (Logger.loggerType == Logger.TYPES.F1) View.VISIBLE else View.GONE
                defineInterface()
                println("beg date" + it[0].begDate)
                updateRecycler(it)
            }
        }
        Progress.reportPoster.observe(viewLifecycleOwner) {
            // Negative values are status codes and any other value is the current page; for
            // example 3 with Progress.maxPages 10 shows 3/10.
            when (it) {
                -1 -> requireView().findViewById<TextView>(R.id.prepare).text =
                    "Сохранение отчета..."
                -2, -4 -> {
                    requireView().findViewById<TextView>(R.id.prepare).text = "СФОРМИРОВАТЬ"
                    requireView().findViewById<TextView>(R.id.prepare).isEnabled = true
                    if (it == -4) Toast.makeText(requireActivity(), "Ошибка сохранения отчета", Toast.LENGTH_SHORT).show()
                    // Posting -3 replaces -2 or -4 as the last value, so an observer attached later
                    // gets the no-op branch instead of restoring the button again.
                    Progress.reportPoster.postValue(-3)
                }
                -3 -> {
                    // report finished, button already restored
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.prepare).text = "Формирование отчета $it" + "/" + Progress.maxPages
                }
            }
        }
        // Only F1 loggers toggle the bound fields; they are editable while out-of-limits is
        // checked.
        requireView().findViewById<RadioButton>(R.id.out_of_limits)
            .setOnCheckedChangeListener { compoundButton, b ->
                if (Logger.loggerType == Logger.TYPES.F1) {
                    requireView().findViewById<EditText>(R.id.value_max).isEnabled = b
                    requireView().findViewById<EditText>(R.id.value_min).isEnabled = b
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_report
    }

    /**
     * Copies the bound fields into Filter and returns true when at least one bound is set. An
     * empty or whitespace-only field clears that bound's flag. Text that doesn't parse as a float
     * shows an error toast and returns false, and flags set before the throw keep their new
     * values. Example: max "25.5" with an empty min gives chValMax true, maxValue 25.5, chValMin
     * false and the result true.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun checkMinMax(): Boolean {
        try {
            if (requireView().findViewById<EditText>(R.id.value_max).text.isNotEmpty()
                && !requireView().findViewById<EditText>(R.id.value_max).text.isBlank()
            ) {
                val maxValue =
                    requireView().findViewById<EditText>(R.id.value_max).text.toString().toFloat()
                Filter.chValMax = true
                Filter.maxValue = maxValue
            } else {
                Filter.chValMax = false
            }
            if (requireView().findViewById<EditText>(R.id.value_min).text.isNotEmpty()
                && !requireView().findViewById<EditText>(R.id.value_min).text.isBlank()
            ) {
                val minValue =
                    requireView().findViewById<EditText>(R.id.value_min).text.toString().toFloat()
                Filter.chValMin = true
                Filter.minValue = minValue
            } else {
                Filter.chValMin = false
            }
            println("Min:${Filter.chValMin},Max:${Filter.chValMax}")
            return if (!Filter.chValMax && !Filter.chValMin) {
                val text = "Должна быть заполнена хотя бы одна граница!"
                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(requireActivity(), text, duration)
                toast.show()
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val text = "Неверно заполнены границы фильтра!"
            val duration = Toast.LENGTH_SHORT
            val toast = Toast.makeText(requireActivity(), text, duration)
            toast.show()
        }
        return false
    }

    /**
     * F1 shows every report mode; FA and FI take visibility from the writeType of their own
     * violation settings; other types leave the radios as they are.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun defineInterface() {
        if (Logger.loggerType == Logger.TYPES.F1) {
            requireView().findViewById<RadioButton>(R.id.all).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.out_of_limits).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.without_values).visibility = View.VISIBLE
        } else if (Logger.loggerType == Logger.TYPES.FA) {
            setVisibilityRadioButtons(Logger.violationSettingsA.writeType)
        } else if (Logger.loggerType == Logger.TYPES.FI) {
            setVisibilityRadioButtons(Logger.violationSettingsI.writeType)
        }
    }

    /**
     * writeType 2 leaves only without-values, 1 hides only all, and any other value shows all
     * three; without-values is always visible, so one option always remains.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun setVisibilityRadioButtons(type: UInt) {
        requireView().findViewById<RadioButton>(R.id.all).visibility =
            if (type == 1u || type == 2u) View.GONE else View.VISIBLE
        requireView().findViewById<RadioButton>(R.id.out_of_limits).visibility =
            if (type == 2u) View.GONE else View.VISIBLE
        requireView().findViewById<RadioButton>(R.id.without_values).visibility = View.VISIBLE
    }

    /**
     * Creates a new layout manager and adapter on each call, so the whole list is rebound from the
     * given sessions.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun updateRecycler(list: List<Session>) {
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter =
            RecyclerItemAdapter(R.layout.holder_session, list, object : RecyclerItemAdapter.HolderFactory {
                override fun createInstance(view: View): RecyclerView.ViewHolder {
                    // Holders are non-recyclable, so each keeps the checkbox listener tied to its
                    // own Session and is not reused for another row.
                    return SessionHolder(view).apply {
                        setIsRecyclable(false)
                    }
                }
            })
    }


}
