/*
 * Provides a filter dialog that edits the shared Filter object's value and date bounds and reports
 * the outcome through publishSubject. Four checkboxes each enable their input fields and copy
 * their state into a Filter flag. Whenever Filter.poster emits, initFilter fills the fields from
 * Filter. Apply parses the enabled fields back into Filter and emits APPLY. Restore unchecks
 * everything and emits RESTORE. Cancel only closes the dialog. Values that do not parse leave the
 * dialog open.
 */
package com.garvimex.eclerk_pharma.presentation.main

import android.helper.DateTimePickerEditText
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.databinding.FragmentFilterBinding
import com.garvimex.eclerk_pharma.presentation.base.BaseDialog
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.DateTimeHelper

import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Singleton

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * The injector hands out one instance, so the binding, the formatter and the subject carry over
 * from one showing of the dialog to the next.
 */
@Singleton
class FilterDialog @Inject constructor() : BaseDialog() {

    private lateinit var bind: FragmentFilterBinding
    private lateinit var date:Date

    /**
     * Reads and writes the date and time pair joined by a space; onViewCreated pins it to GMT+0
     * before setFilter parses with it.
     */
    val sdf by lazy { SimpleDateFormat("dd.MM.yy HH:mm") }

    /**
     * Emits APPLY after a successful apply and RESTORE after a reset; nothing is emitted on
     * cancel.
     */
    val publishSubject : PublishSubject<DLG> = PublishSubject.create()

    enum class DLG {
        APPLY,
        RESTORE
    }
    override fun onStart() {
        super.onStart()

        // The size is set here rather than in onCreateView because the dialog window has been laid
        // out only once super.onStart has run.
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated as a generic binding and then rebound as FragmentFilterBinding so
        // that the layout variable model can point at Filter.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.fragment_filter,
            container,
            false
        )
        // The title feature has to be requested before the window gets its content, which happens
        // after onCreateView returns.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        bind = DataBindingUtil.bind(binding.root)!!
        bind.model =Filter
        return binding.root
    }

    override fun getLayoutId(): Int = R.layout.fragment_filter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        // Filter is reread into the fields each time poster emits, scoped to the view lifecycle so
        // that the observer ends with the view.
        Filter.poster.observe(viewLifecycleOwner){ initFilter() }
        setClickers()
        setChekers()
    }

    fun setClickers(): Unit {
       view?.findViewById<View>(R.id.restore)!!.onClick {
           clearCheckers()
           publishSubject.onNext(DLG.RESTORE)
           dismiss()
       }
        // The dialog stays open when setFilter rejects the input.
        view?.findViewById<View>(R.id.apply)!!.onClick {
            if (setFilter()) {
                publishSubject.onNext(DLG.APPLY)
                dismiss()
            }
        }
        view?.findViewById<View>(R.id.cancel)!!.onClick {
            dismiss()
        }

        }

    fun setChekers(): Unit {
        // Each checkbox mirrors its state into the matching Filter flag and enables or disables
        // its inputs. An unchecked bound therefore cannot be edited.
        view?.findViewById<CheckBox>(R.id.ch_date_max)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            Filter.chDateMax = isChecked
            view?.findViewById<DateTimePickerEditText>(R.id.time_max)!!.isEnabled = isChecked
            view?.findViewById<DateTimePickerEditText>(R.id.date_max)!!.isEnabled = isChecked
        }
        view?.findViewById<CheckBox>(R.id.ch_date_min)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            Filter.chDateMin = isChecked
            view?.findViewById<DateTimePickerEditText>(R.id.time_min)!!.isEnabled = isChecked
            view?.findViewById<DateTimePickerEditText>(R.id.date_min)!!.isEnabled = isChecked
        }
        view?.findViewById<CheckBox>(R.id.ch_val_max)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            Filter.chValMax = isChecked
            view?.findViewById<EditText>(R.id.value_max)!!.isEnabled = isChecked
        }
        view?.findViewById<CheckBox>(R.id.ch_val_min)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            Filter.chValMin = isChecked
            view?.findViewById<EditText>(R.id.value_min)!!.isEnabled = isChecked
        }
    }
    /**
     * Unchecking any box that was checked fires the listeners from setChekers, so its Filter flag
     * is also cleared and its inputs are disabled.
     */
    fun clearCheckers(): Unit {
        view?.findViewById<CheckBox>(R.id.ch_date_max)!!.isChecked=false
        view?.findViewById<CheckBox>(R.id.ch_date_min)!!.isChecked=false
        view?.findViewById<CheckBox>(R.id.ch_val_max)!!.isChecked=false
        view?.findViewById<CheckBox>(R.id.ch_val_min)!!.isChecked=false
    }

    fun initFilter(): Unit {
        date = Date()
        view?.findViewById<DateTimePickerEditText>(R.id.date_min)!!.setText(DateTimeHelper.convertDate(Filter.minDate))
        view?.findViewById<DateTimePickerEditText>(R.id.date_max)!!.setText(DateTimeHelper.convertDate(Filter.maxDate))
        view?.findViewById<DateTimePickerEditText>(R.id.time_max)!!.setText(DateTimeHelper.convertTime(Filter.maxDate))
        view?.findViewById<DateTimePickerEditText>(R.id.time_min)!!.setText(DateTimeHelper.convertTime(Filter.minDate))
        // Filter dates are in seconds, so they are scaled to milliseconds and shifted by the local
        // offset. In UTC+3 the offset is -180 minutes, so minDate 0 becomes -10,800,000 ms, which
        // the picker shows as 00:00 on 1 Jan 1970, the UTC wall clock.
        view?.findViewById<DateTimePickerEditText>(R.id.date_min)!!.setInitialDate(Date(Filter.minDate*1000+(date.timezoneOffset*60*1000)))
        view?.findViewById<DateTimePickerEditText>(R.id.date_max)!!.setInitialDate(Date(Filter.maxDate*1000+(date.timezoneOffset*60*1000)))
        view?.findViewById<DateTimePickerEditText>(R.id.time_min)!!.setInitialDate(Date(Filter.minDate*1000+(date.timezoneOffset*60*1000)))
        view?.findViewById<DateTimePickerEditText>(R.id.time_max)!!.setInitialDate(Date(Filter.maxDate*1000+(date.timezoneOffset*60*1000)))

        view?.findViewById<EditText>(R.id.value_min)!!.setText(Filter.minValue.toString())
        view?.findViewById<EditText>(R.id.value_max)!!.setText(Filter.maxValue.toString())
    }

    /**
     * Returns false and shows a toast when Logger has no data, when no checkbox is ticked, or when
     * a field fails to parse.
     */
    fun setFilter(): Boolean {
        if (Logger.dataList.isEmpty()) {
            requireActivity().toast("НЕТ ДАННЫХ ДЛЯ ФИЛЬТРАЦИИ")
            return false
        }
        if (!view?.findViewById<CheckBox>(R.id.ch_val_max)!!.isChecked
            && !view?.findViewById<CheckBox>(R.id.ch_val_min)!!.isChecked
            && !view?.findViewById<CheckBox>(R.id.ch_date_max)!!.isChecked
            && !view?.findViewById<CheckBox>(R.id.ch_date_min)!!.isChecked
        ) {
            requireActivity().toast("НЕ ВЫБРАН НИ ОДИН ЭЛЕМЕНТ ФИЛЬТРА")
            return false
        }
      // Only the checked bounds are written. If a later field throws, the bounds already assigned
      // keep their new values.
      try {
          if (view?.findViewById<CheckBox>(R.id.ch_val_max)!!.isChecked)
              Filter.maxValue = view?.findViewById<EditText>(R.id.value_max)!!.text.toString().toFloat()

          if (view?.findViewById<CheckBox>(R.id.ch_val_min)!!.isChecked)
              Filter.minValue = view?.findViewById<EditText>(R.id.value_min)!!.text.toString().toFloat()

          if (view?.findViewById<CheckBox>(R.id.ch_date_min)!!.isChecked)
              // Because the formatter is in GMT+0, the entered wall clock counts as UTC: "01.01.70
              // 00:10" parses to 600,000 ms, which is stored as 600 seconds.
              Filter.minDate = sdf.parse("${view?.findViewById<DateTimePickerEditText>(R.id.date_min)!!.text} ${view?.findViewById<DateTimePickerEditText>(R.id.time_min)!!.text}")!!.time/1000

          if (view?.findViewById<CheckBox>(R.id.ch_date_max)!!.isChecked)
              Filter.maxDate = sdf.parse("${view?.findViewById<DateTimePickerEditText>(R.id.date_max)!!.text} ${view?.findViewById<DateTimePickerEditText>(R.id.time_max)!!.text}")!!.time/1000

        return true
      }
      catch (e: Exception){
          e.printStackTrace()
          requireActivity().toast("ОШИБКА В ЗАПОЛНЕНИИ ПОЛЕЙ ФИЛЬТРА")
      }
        return false
    }
}
