/*
 * Feeds Logger.parseByteBuffer with memory images built by LoggerMemory and checks what the Logger
 * singleton, and the Filter it updates, hold afterwards. Each test parses first and then reads
 * dataList, sessionList, allExtBlocks or reportList, or calls filterByWriteType or InfoViewModel
 * on that parsed state. Logger and Filter persist between tests, so every case starts with a fresh
 * parse.
 */
package com.garvimex.eclerk_pharma

import com.garvimex.eclerk_pharma.domain.model.Measure
import com.garvimex.eclerk_pharma.presentation.main.info.InfoViewModel
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LoggerMemory
import stubs.LoggerSession
import stubs.LoggerType
import stubs.ProfileRange
import java.nio.ByteBuffer

/** The parsing of a logger's file and the rules the tabs and the report rest on. */
@RunWith(RobolectricTestRunner::class)
class LoggerRulesTest {
    private val start = 1_780_000_000L

    /**
     * deviceTime is taken from the same memory before parsing, and the bytes are prefixed with
     * byte 10, the form the kept .eph files take.
     */
    private fun parse(memory: LoggerMemory, file: ByteArray = memory.binFile()) {
        Logger.deviceTime = memory.deviceTime
        Logger.parseByteBuffer(ByteBuffer.wrap(byteArrayOf(10) + file))
    }

    private fun measure(raw: Int) = Measure().apply { measure = raw.toUShort() }

    @Test
    fun eachLoggerTypeIsParsedWithItsOwnSettings() {
        parse(LoggerMemory(LoggerType.F1, 1, deviceTime = start, hourZone = -2, sessions = listOf(LoggerSession(start, List(5) { -10.5f }))))
        assertEquals(Logger.TYPES.F1, Logger.loggerType)
        // All five raw values decode back to the same -10.5.
        assertEquals(listOf(-10.5f), Logger.dataList.map { Logger.measToFloat(it.value) }.distinct())
        assertEquals("1.2", Logger.factory.firmware)

        parse(LoggerMemory(LoggerType.FA, 2, deviceTime = start, limits = floatArrayOf(7f, 1f), durations = intArrayOf(15, 0), writeType = 1,
            sessions = listOf(LoggerSession(start, List(5) { 3f }))))
        assertEquals(Logger.TYPES.FA, Logger.loggerType)
        // With limits 7 and 1 and durations 15 and 0, parsing switches on only Filter's upper
        // bound, at 7.
        assertEquals(7f, Logger.violationSettingsA.limitH)
        assertEquals("значения вне порогов", Logger.defineWriteType())
        assertTrue(Filter.chValMax)
        assertFalse(Filter.chValMin)
        assertEquals(7f, Filter.maxValue)

        parse(LoggerMemory(LoggerType.FI, 3, deviceTime = start, profile = listOf(ProfileRange(2, 8f, 30)), period = 5,
            sessions = listOf(LoggerSession(start, List(100) { 4f }, flags = List(100) { if (it == 99) 0b101 else 0 }))))
        assertEquals(Logger.TYPES.FI, Logger.loggerType)
        assertEquals(5, Logger.settings.period)
        assertEquals(8f, Logger.violationSettingsI.violationsList[0].violLimit)
        assertEquals(100, Logger.dataList.size)
        // Period 5 spaces the records 300 apart in date, so the 100th record sits at start + 99 *
        // 300.
        assertEquals(start.toUInt() + 99u * 300u, Logger.dataList.last().date)
        assertEquals("13", Logger.parseViolationRange(Logger.dataList.last().value.bByteFarmaI))
        // Parsing FI clears the upper bound that the FA parse above had switched on.
        assertFalse(Filter.chValMax)
    }

    @Test
    fun aBlockFailingItsCrcIsDroppedAndSessionsSplitByTheirNumbers() {
        val memory = LoggerMemory(LoggerType.FA, 2, deviceTime = start, sessions = listOf(
            LoggerSession(start, List(200) { 3f }), LoggerSession(start + 90_000, List(10) { 4f })))
        val file = memory.binFile()
        // Bumping one byte at offset 552 drops that block: the first session keeps 77 of its 200
        // values, the second keeps all 10, and both stat blocks survive.
        file[512 + 40] = (file[512 + 40] + 1).toByte()
        parse(memory, file)
        assertEquals(77 + 10, Logger.dataList.size)
        assertEquals(listOf(1 to 77, 2 to 10), Logger.sessionList.map { it.num to it.datalist.size })
        assertEquals(2, Logger.allExtBlocks.statBlockList.size)
    }

    @Test
    fun theRamBlocksFollowWhileTheLoggerWrites() {
        parse(LoggerMemory(LoggerType.F1, 4, deviceTime = start, writing = true, sessions = listOf(
            LoggerSession(start, List(10) { 1f }), LoggerSession(start + 9_000, List(130) { 2f }))))
        assertTrue(Logger.isWriting)
        assertEquals(140, Logger.dataList.size)
        assertEquals(2, Logger.allExtBlocks.statBlockList.size)
        // While the logger writes, the second session's 130 values still arrive, and its stat
        // block counts them.
        assertEquals(130u, Logger.allExtBlocks.statBlockList.last().statBlock.sesMeasNum)
    }

    @Test
    fun valuesAndViolationMarksDecode() {
        // Raw 750 reads as 25 and raw 0 as -50; setting 0x2000 on top of 750 leaves the value at
        // 25.
        assertEquals(25f, Logger.measToFloat(measure(750)))
        assertEquals(-50f, Logger.measToFloat(measure(0)))
        assertEquals(25f, Logger.measToFloat(measure(0x2000 or 750)))
        // 0x6000 marks a fall and 0x2000 a rise; 0x1FFF carries no mark.
        assertEquals("↓", Logger.parseViolationUpDown(0x6000u))
        assertEquals("↑", Logger.parseViolationUpDown(0x2000u))
        assertEquals("", Logger.parseViolationUpDown(0x1FFFu))
        assertEquals("", Logger.parseViolationRange(0u))
        assertEquals("18", Logger.parseViolationRange(0x81u))
    }

    @Test
    fun theReportTakesCheckedSessionsByPrintType() {
        parse(LoggerMemory(LoggerType.FA, 2, deviceTime = start, sessions = listOf(
            LoggerSession(start, List(10) { 3f + it }, flags = List(10) { if (it > 7) 0x2000 else 0 }),
            LoggerSession(start + 90_000, List(5) { 4f }))))
        // Type 0 takes every value of the checked sessions: 10 + 5 = 15, then 10 once the second
        // session is unchecked.
        Logger.filterByWriteType(0)
        assertEquals(15, Logger.reportList.size)
        Logger.sessionList[1].isChecked = false
        Logger.filterByWriteType(0)
        assertEquals(10, Logger.reportList.size)
        // For FA, type 1 takes the flagged values, the last two of 3 to 12, and type 2 takes none
        // here.
        Logger.filterByWriteType(1)
        assertEquals(listOf(11f, 12f), Logger.reportList.map { Logger.measToFloat(it.value) })
        Logger.filterByWriteType(2)
        assertTrue(Logger.reportList.isEmpty())

        parse(LoggerMemory(LoggerType.F1, 1, deviceTime = start, sessions = listOf(LoggerSession(start, List(10) { 3f + it }))))
        Filter.chValMin = true
        Filter.minValue = 4.5f
        Logger.filterByWriteType(1)
        // For F1, type 1 goes by Filter's bounds instead: with a lower bound of 4.5, only 3 and 4
        // remain.
        assertEquals(listOf(3f, 4f), Logger.reportList.map { Logger.measToFloat(it.value) })
    }

    @Test
    fun infoShowsTheTimeZoneAndTheFiProfile() {
        parse(LoggerMemory(LoggerType.FI, 3, deviceTime = start, hourZone = -3, profile = listOf(
            ProfileRange(1, -5f, 0), ProfileRange(2, 25f, 45)), sessions = listOf(LoggerSession(start, List(3) { 4f }))))
        // The zone of -3 hours shows as UTC-03:00, and the FI profile lists range 2 with its limit
        // and 45 minutes but omits range 1, whose duration is 0.
        val info = InfoViewModel().apply { createBaseInfo() }.infoList
        assertTrue(info.contains("Часовой пояс" to "UTC-03:00"))
        assertTrue(info.contains("2. 25.0↑ °C" to "суммарно, 45 мин"))
        assertFalse(info.any { it.first.startsWith("1. ") })
    }
}
