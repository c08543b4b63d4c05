/*
 * Holds shared mutable state for a reading process: page and cursor counters, a fixed-capacity
 * direct ByteBuffer, sessions, commands and blocks. It also exposes a PublishSubject for progress
 * events and LiveData for report values.
 */
package com.garvimex.eclerk_pharma.presentation.model.singleton

import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.domain.model.NFCBlock256
import com.garvimex.eclerk_pharma.domain.model.NFCSession
import com.garvimex.eclerk_pharma.domain.model.NfcCommand
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import io.reactivex.subjects.PublishSubject
import java.nio.ByteBuffer

object Progress {

    var maxPages = 0

    var isNull = false

    var loggerType: UInt = 0u
    var serialNumber: UInt = 0u

    var log = ""
    var error = ""

    var buffer = ByteBuffer.allocateDirect(132097)

    var cursor = 0L

    var isReading = false
    var length = 0L

    var sessionList = mutableListOf<NFCSession>()

    /**
     * Returns true only when every session has isToRead set; an empty list gives true.
     */
    fun checkForReadAll(): Boolean{
        var flag = true
        sessionList.forEach{
            if(!it.isToRead){
                flag = false
                return@forEach
            }
        }
        return flag
    }

    var commands = mutableListOf<NfcCommand>()

    var blockList = mutableListOf<NFCBlock256>()

    val progressSbj = PublishSubject.create<ProgressEvent>()

    var reportPoster = MutableLiveData<Int>()

    var readAll = false

    var archiveList: MutableList<NFCBlock256> = ArrayList()

    /**
     * Resets only cursor; the buffer, lists and flags keep their contents.
     */
    fun clear(){
        cursor = 0
    }

}
