/*
 * Connects the main screen to USB file reading, NFC tag reading and the shared Logger data. An NFC
 * intent triggers a short vibration and a tag read through nfcService, while applyFilter and
 * restoreValues switch Logger between its filtered and unfiltered lists and repost them.
 */
package com.garvimex.eclerk_pharma.presentation.main

import android.content.Context.VIBRATOR_SERVICE
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Vibrator
import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.data.source.nfc.NfcServiceImpl
import com.garvimex.eclerk_pharma.domain.usecase.UsbUseCase
import com.garvimex.eclerk_pharma.presentation.base.BaseViewModel
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import javax.inject.Inject

class MainViewModel @Inject constructor(private val usbUseCase: UsbUseCase, private val nfcService: NfcServiceImpl): BaseViewModel()
{
    var progressMap: MutableLiveData<ProgressEvent> = MutableLiveData()

    var tag: Tag? = null
    var mAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

    fun readInfo()
    {
        usbUseCase.readFile()
    }

    fun onNewIntent(intent: Intent?)
    {
        // Vibration pattern of no delay then 100 ms of vibration; the -1 repeat index below plays
        // it only once.
        val ls = longArrayOf(0, 100)
        // The intent must be non-null; an intent carrying no tag leaves tag null and returns
        // before vibrating or reading.
        tag = intent!!.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        tag ?: return

        (context.getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(ls, -1)
        nfcService.readTag(tag!!)
    }

    fun restoreValues()
    {
        // With no logged data there is nothing to restore, so the filter checkers and the
        // reference stay as they are.
        if (!Logger.dataList.isEmpty())
        {
            Filter.clearCheckers()
            Logger.changeRef(Logger.DATA.NORMAL)
            Logger.postData()
        }
    }

    fun applyFilter()
    {
        Logger.changeRef(Logger.DATA.FILTER)
        // Two-stage filter: chartList keeps entries whose date divided by 60 passes the date check
        // (3600 becomes 60), and filteredList narrows chartList further by converted value, so it
        // is always a subset of chartList.
        Logger.chartList = Logger.dataList.filter { Filter.datePredicate(it.date.toLong() / 60) }.toMutableList()
        Logger.filteredList = Logger.chartList.filter { Filter.valuePredicate(Logger.measToFloat(it.value)) }.toMutableList()
        Logger.postData()
    }
}
