/*
 * Starts report generation: createReport launches a Main-dispatcher coroutine that launches a
 * separate IO coroutine constructing TableA4 with the print type and Logger.isNFC, so the call
 * returns at once.
 */
package com.garvimex.eclerk_pharma.presentation.main.report

import com.garvimex.eclerk_pharma.presentation.base.BaseViewModel
import com.garvimex.eclerk_pharma.presentation.model.TableA4
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportViewModel @Inject constructor(
) : BaseViewModel() {

    fun createReport(printType: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            CoroutineScope(Dispatchers.IO).launch {
                TableA4(printType, Logger.isNFC)
            }
        }
    }

}
