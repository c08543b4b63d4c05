/*
 * Keeps one process-wide copy of a parsed logger dump and publishes lists derived from it through
 * LiveData. parseByteBuffer reads the buffer's sections in a fixed order into the lateinit models.
 * createDataListAndPost then expands the measure blocks into Data rows, groups them into sessions,
 * configures Filter and posts the results. The NFC path assembles bytes from Progress with
 * prepareNfcBuffer, and parseByteBufferNFC reads settings from them and builds fileName. The
 * `type` field picks whether the posting and chart getters use the normal or the filtered lists.
 * loggerType depends on isNFC, fileName and nfcBlock, so these must be set before any parse that
 * branches on it.
 */
package com.garvimex.eclerk_pharma.presentation.model.singleton

import androidx.lifecycle.MutableLiveData

import com.garvimex.eclerk_pharma.domain.model.AllExtBlocks
import com.garvimex.eclerk_pharma.domain.model.Data
import com.garvimex.eclerk_pharma.domain.model.Factory
import com.garvimex.eclerk_pharma.domain.model.Measure
import com.garvimex.eclerk_pharma.domain.model.NFCInfoBlock
import com.garvimex.eclerk_pharma.domain.model.Session
import com.garvimex.eclerk_pharma.domain.model.Settings
import com.garvimex.eclerk_pharma.domain.model.State
import com.garvimex.eclerk_pharma.domain.model.ViolationSettingsA
import com.garvimex.eclerk_pharma.domain.model.ViolationsSettingsI

import io.reactivex.rxkotlin.toObservable

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.TimeZone

object Logger {

    enum class TYPES{
        UNDEF,F1,FA,FI
    }

    lateinit var factory: Factory
    lateinit var settings: Settings
    lateinit var state: State
    lateinit var allExtBlocks: AllExtBlocks
    /**
     * Session number of the last row in the list most recently posted by postData, or 0 when that
     * list was empty.
     */
    var maxsess: UByte = 0.toUByte()
    var batteryLife: Short = 0
    lateinit var nfcBlock: NFCInfoBlock
    /**
     * Set by defineMeasuresAndDaysExpired; daysExpired is derived from it and settings.period.
     */
    var measuresExpired =0
    var daysExpired=0
    var deviceTime: Long = 0
    var fileLength: Long = 0
    var isNFC = false

    enum class DATA {
        NORMAL, FILTER
    }
    var type = DATA.NORMAL

    var id = ""
    var fileName = ""
    var fileDate = ""

    /**
     * postValue may be called from any thread, and observers receive the value on the main thread.
     */
    var infoPoster = MutableLiveData<Boolean>()
    var dataPoster = MutableLiveData<MutableList<Data>>()
    var sessionPoster = MutableLiveData<MutableList<Session>>()
    var dataList = mutableListOf<Data>()
    var chartList = mutableListOf<Data>()
    /** Filtered */
    var filteredList = mutableListOf<Data>()

    var reportList = mutableListOf<Data>()
    var sessionList = mutableListOf<Session>()

    /**
     * Formats Unix seconds for display; init pins it to GMT+0 so output does not depend on the
     * device zone.
     */
    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm")

    var timeBegin: Long = 0

    init {
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        // Runs after timeBegin's initializer, so Filter.timeBegin receives 0 here.
        Filter.timeBegin = timeBegin
    }

    /** Prep viol settings */
    lateinit var violationSettingsA: ViolationSettingsA
    lateinit var violationSettingsI: ViolationsSettingsI

    /**
     * Lets callers test allExtBlocks before reading it, since reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    val isAllExtBlockInit get() = this::allExtBlocks.isInitialized

    fun defineWriteType(): String {
        // Types other than FA and FI use 3u, which falls through to the empty label below.
        val writeType = if (loggerType == TYPES.FA) {
            violationSettingsA.writeType
        }
        else if (loggerType == TYPES.FI) {
            violationSettingsI.writeType
        }
        else 3u
        return when (writeType) {
            0u -> "все значения"
            1u -> "значения вне порогов"
            2u -> "без записи"
            else -> ""
        }
    }

    /**
     * Requires nfcBlock to be initialized and compares both type and serial number with Progress.
     */
    val isSameLogger get() = Progress.loggerType == nfcBlock.type &&
            Progress.serialNumber == nfcBlock.serialNumber

    fun overrideTpAndSn(){
        Progress.serialNumber = nfcBlock.serialNumber
        Progress.loggerType = nfcBlock.type
    }

    val firstMeasDate: String get() {
        // In file mode this requires a non-empty dataList, because index 0 is read directly.
        return if (!isNFC) dateToString(dataList[0].date)
        else {
            if (allExtBlocks.statBlockList.isNotEmpty()) dateToString(allExtBlocks.statBlockList[0].statBlock.startSesTime)
            else ""
        }
    }

    val lastMeasDate: String get() {
        // Like firstMeasDate, this needs a non-empty dataList in file mode; NFC mode returns ""
        // when there are no stat blocks.
        return if (!isNFC) dateToString(dataList[dataList.lastIndex].date)
        else {
            if (allExtBlocks.statBlockList.isNotEmpty()) dateToString(allExtBlocks.statBlockList[allExtBlocks.statBlockList.lastIndex].statBlock.endSesTime)
            else ""
        }
    }

    val isWriting get() = state.mode == state.MODE_WRITE

    fun prepareNfcBuffer(): ByteBuffer {
        // Capacity is fixed, so put throws BufferOverflowException if the marker, Progress.buffer
        // and all blocks exceed it. The buffer is returned with its position after the last
        // written byte.
        val byteBuffer = ByteBuffer.allocateDirect(132097)
        // A leading byte other than 10 makes parseByteBuffer set isNFC to true.
        byteBuffer.put(11)
        byteBuffer.put(Progress.buffer)
        Progress.blockList.forEach { block ->
            byteBuffer.put(block.byteList.toByteArray())

        }
        Progress.archiveList.forEach { block ->
            byteBuffer.put(block.byteList.toByteArray())
        }
        return byteBuffer
    }

    fun clearAllData() {
        id = ""
        fileName = ""
        sessionPoster.postValue(mutableListOf())
        infoPoster.postValue( false)
        dataList.clear()
        dataPoster.postValue(dataList)
    }

    fun parseByteBufferNFC(byteBuffer: ByteBuffer) {
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        // The true flag selects the NFC variant of Settings parsing; the violation settings are
        // read from the same position afterwards.
        settings= Settings().init(byteBuffer,true)

        when (loggerType) {
            TYPES.FA -> violationSettingsA = ViolationSettingsA().init(byteBuffer)
            TYPES.FI -> violationSettingsI  = ViolationsSettingsI().init(byteBuffer,true)
            else ->
            { }
        }

        defineMeasuresAndDaysExpired()

        val text = nfcBlock.serialNumber.toString()
        // Example: type 2 with serial 42 gives "fa" plus four zeros plus "42", that is "fa000042".
        // A serial of six or more digits is not padded.
        var prefix: String = when (nfcBlock.type) {
            2U -> "fa"
            3U -> "fi"
            else -> "f0"
        }
        // left-pad the serial number with zeros to six digits
        prefix += "0".repeat(maxOf(0, 6 - text.length))
        prefix += text
        fileName = prefix
    }

    fun parseByteBuffer(byteBuffer: ByteBuffer) {
        // The first byte is consumed here, so the models that follow start reading at the second
        // byte.
        isNFC = byteBuffer.get() != 10.toByte()
        factory = Factory().init(byteBuffer)
        settings = Settings().init(byteBuffer,false)

        // loggerType is read from fileName in file mode, so fileName must be set before this call
        // for FA or FI settings to be read.
        when (loggerType) {
            TYPES.FA -> violationSettingsA = ViolationSettingsA().init(byteBuffer)
            TYPES.FI ->  violationSettingsI = ViolationsSettingsI().init(byteBuffer,false)
            else -> {
            }
        }
        state = State().init(byteBuffer)
        // Reads the next two bytes as unsigned values joined by a dot; the read order puts them
        // after the State section.
        factory.firmware = "${byteBuffer.get().toUByte()}.${byteBuffer.get().toUByte()}"

        println("FIRMWARE VERSION:" + factory.firmware)

        allExtBlocks = AllExtBlocks().init(byteBuffer)
        // The RAM block is read only when State reports write mode; otherwise the buffer is left
        // positioned after the ext blocks.
        if (isWriting){
            allExtBlocks.initRAMBlock(byteBuffer)
        }

        createDataListAndPost()
    }

    fun defineMeasuresAndDaysExpired(){
        if (!isNFC) {
            // Example: a non-FI logger with 10 measure blocks and 2 stat blocks gives (512 − 12) ×
            // 123 = 61500.
            measuresExpired = (512 - allExtBlocks.measureBlockList.size - allExtBlocks.statBlockList.size) *
                    (if (loggerType != TYPES.FI) 123 else 82)
        }else {
            // Example: FI with measNum 1000 gives 512 × 82 − 1000 = 40984.
            measuresExpired  = 512 * (if (loggerType != TYPES.FI) 123 else 82) -nfcBlock.measNum.toInt()
        }
        // Example: 61500 with period 10 gives 615000 / 60 = 10250, then 10250 / 24 ≈ 427.
        daysExpired =  (measuresExpired * settings.period /60)/24
        println("$measuresExpired;$daysExpired")
    }

    val loggerType: TYPES get() {
        return if (!isNFC) {
            when {
                // "fa" is tested first, so a name containing both substrings resolves to FA. File
                // mode never yields UNDEF.
                fileName.contains("fa", ignoreCase = true) -> {
                    TYPES.FA
                }
                fileName.contains("fi", ignoreCase = true) -> {
                    TYPES.FI
                }
                else -> {
                    TYPES.F1
                }
            }
        } else {
            when (nfcBlock.type) {
                1U -> TYPES.F1
                2U -> TYPES.FA
                3U -> TYPES.FI
                else -> TYPES.UNDEF
            }
        }
    }

    fun createDataListAndPost() {
        if (!isNFC) defineMeasuresAndDaysExpired()
        dataList.clear()
        chartList.clear()

        allExtBlocks.measureBlockList.forEach { block ->
            for (i in 0 until block.measuresBlock.measureNum.toInt()) {
                // Row i of a block is stamped dateTime + i × period × 60; with dateTime 1000 and
                // period 5, row 2 gets 1600. The third argument keeps bits 4–11 of bitFields after
                // toUByte, so 0x0153 gives 0x15, which is 21.
                dataList.add(
                    Data(
                        block.dateTime + i.toUInt() * block.measuresBlock.period.toUInt() * 60U,
                        block.measuresBlock.measureList[i],
                        (block.bitFields.toInt() shr 4 and 0xfff).toUByte()
                    )
                )
            }
        }

        // Sessions and the FA filter limits are set up before the chart copy and the post, so
        // observers see a consistent state.
        dataListSplitToSessions()
        setupFilterIfFA()

        chartList.addAll(dataList)
        postData()
        infoPoster.postValue(true)
    }

    /** Sessions SplitTo */
    fun dataListSplitToSessions() {
        sessionList.clear()
        // The source Observable has no scheduler, so subscribe finishes synchronously and
        // sessionList is complete before the postValue below. Each Session takes its date bounds
        // from the first and last rows of its group.
        dataList.toObservable()
            .groupBy { it.sessNum }
            .flatMapSingle { group-> group.toList() }
            .subscribe { list ->
                sessionList.add(
                    Session(
                        list[0].sessNum.toInt(),
                        dateToString(list[0].date),
                        dateToString(list[list.size - 1].date),
                        list
                    )
                )
            }
        sessionPoster.postValue(sessionList)
    }

    fun setupFilterIfFA(){
        if (loggerType == TYPES.FA) {
            // A nonzero duration enables a bound. A limit is copied only when its bound is
            // enabled, so otherwise Filter keeps its previous value.
            Filter.chValMax = violationSettingsA.durationH != 0u
            Filter.chValMin = violationSettingsA.durationL != 0u
            if (Filter.chValMax)  Filter.maxValue  = violationSettingsA.limitH
            if (Filter.chValMin)  Filter.minValue  = violationSettingsA.limitL
        }
        else {
            Filter.chValMin = false
            Filter.chValMax = false
        }
    }

    /**
     * Collects the rows of checked sessions, then mode 0 or any unlisted value keeps them all,
     * mode 1 keeps only violations and mode 2 empties the list.
     */
    fun filterByWriteType(writeType :Int) {
        reportList.clear()
        sessionList.forEach { session ->
            if (session.isChecked) reportList.addAll(session.datalist)
        }
        when (writeType) {
            0 -> {}
            1 -> {
                if (loggerType == TYPES.F1) filterByMinMax()
                else filterReportList()
            }
            2 -> { reportList.clear() }
        }

    }

    fun filterByMinMax() {
        // This assigns a new list instead of filtering in place, so references taken to the old
        // reportList keep the unfiltered rows.
        reportList = reportList.filter { Filter.valuePredicate(
            measToFloat(
                it.value
            )
        ) }.toMutableList()
        Filter.poster.postValue(true)
    }

    fun filterReportList() {
        val result = mutableListOf<Data>()
        reportList.forEach {
            // F1 and UNDEF loggers produce "" for every row, so this path leaves reportList empty
            // for them.
            val str = if (loggerType == TYPES.FI) parseViolationRange(it.value.bByteFarmaI) else if (loggerType == TYPES.FA) parseViolationUpDown(it.value.measure) else  ""
            if (str != "") result.add(it)
        }
        reportList.clear()
        reportList.addAll(result)
    }

    fun measToFloat(data: Measure): Float {
        // Only the low 10 bits are kept; for example, a raw value of 750 gives (750 − 500) / 10 =
        // 25.0.
        return ((data.measure.toInt() and 0x3FF)-500)/10f
    }

    fun dateToString(date: UInt): String {

        // Converts seconds to the milliseconds SimpleDateFormat expects.
        return sdf.format(date.toLong() * 1000)
    }

    fun parseViolationRange(byteFarmaI: UByte): String {
        var out = ""
        // Each set bit i adds the digit i + 1; for example, 0b00000101 gives "13".
        for (i in 0..7) {
            if (((byteFarmaI.toInt()) shr i) and 0x01 == 1)
                out += (i + 1).toString()
        }
        return out
    }

    fun parseViolationUpDown(measure: UShort): String {
        // Bit 14 takes precedence over bit 13, so 0x6000 yields "↓".
        return if ((measure.toUInt() shr 14) and 0x01U == 1U) "↓" else if
                ((measure.toUInt() shr 13) and 0x01U == 1U) "↑" else ""
    }


    /** Post */
    fun postData(){
        when(type){
            DATA.NORMAL ->{
                // NORMAL posts the same dataList instance that createDataListAndPost fills.
                maxsess = if (dataList.isNotEmpty()) dataList[dataList.size-1].sessNum else 0u
                dataPoster.postValue(dataList)
            }
            DATA.FILTER ->{
                maxsess = if (filteredList.isNotEmpty()) filteredList[filteredList.size-1].sessNum else 0u
                dataPoster.postValue(filteredList)
            }
        }
    }


    /** Chart data   */

    val xHold: UInt get() {
       return when(type){
           DATA.NORMAL ->{
               if (dataList.isNotEmpty()) dataList[0].date else 0U
           }
           DATA.FILTER ->{
               // FILTER mode reads chartList here, not filteredList.
               if (chartList.isNotEmpty()) chartList[0].date else 0U
           }
       }
    }

    val chartMaxSess: UByte get() {
        return when(type){
            DATA.NORMAL ->{
                if (dataList.isEmpty()) 0U
                else dataList[dataList.size-1].sessNum
            }
            DATA.FILTER ->{
                if (chartList.isEmpty()) 0U
                else chartList[chartList.size-1].sessNum
            }
        }
    }


    /** Utils   */
    fun changeRef(type: DATA) {
        // Does not post anything; call postData afterwards to publish the newly selected list.
        this.type = type
    }

    fun getList(): MutableList<Data> {
        return when (type) {
            DATA.FILTER -> filteredList
            DATA.NORMAL -> dataList
        }
    }

    val chList: MutableList<Data> get() {
        return when (type) {
            DATA.FILTER -> chartList
            DATA.NORMAL -> dataList
        }
    }
}
