/*
 * Checks the NFC pieces on a LoggerMemory image: the request frame NfcCommand builds, the
 * integrity check of an NFCBlock256, the archive commands an NFCSession plans, the decoding of the
 * settings words and Progress's read-all rule. The archive test sets Logger.nfcBlock and
 * Logger.isNFC before it builds any commands.
 */
package com.garvimex.eclerk_pharma

import com.garvimex.eclerk_pharma.domain.model.ExtMeasuresBlock
import com.garvimex.eclerk_pharma.domain.model.NFCBlock256
import com.garvimex.eclerk_pharma.domain.model.NFCInfoBlock
import com.garvimex.eclerk_pharma.domain.model.NFCSession
import com.garvimex.eclerk_pharma.domain.model.NfcCommand
import com.garvimex.eclerk_pharma.domain.model.SessionStat
import com.garvimex.eclerk_pharma.domain.model.Settings
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.LoggerMemory
import stubs.LoggerSession
import stubs.LoggerType
import java.nio.ByteBuffer

/** The NFC protocol's rules, on the logger stand-in's memory. */
class NfcRulesTest {
    private val memory = LoggerMemory(LoggerType.FA, 9, deviceTime = 1_780_100_000, org = "Аптека", product = "Вакцины", fio = "Иванов",
        hourZone = 5, minuteZone = 30, sessions = listOf(LoggerSession(1_780_000_000, List(300) { 5f })))

    @Test
    fun aRequestIsItsHeaderFunctionAddressCountAndCrcLowByteFirst() {
        // The 64-byte frame opens with 0x08 and 0xF7, then the function, the 16-bit address high
        // byte first and the count as two bytes; the CRC of bytes 1 to 6 follows, low byte first.
        val command = NfcCommand(2, 0x20, 0x1234, 29).command
        assertEquals(64, command.size)
        assertArrayEquals(byteArrayOf(0x08, 0xF7.toByte(), 0x20, 0x12, 0x34, 0, 29), command.copyOf(7))
        // CRC-16/MODBUS of F7 20 12 34 00 1D
        val crc = com.garvimex.eclerk_pharma.utils.CRC.crc16(command.copyOfRange(1, 7).toUByteArray()).toInt()
        assertEquals(crc.toByte(), command[7])
        assertEquals((crc shr 8).toByte(), command[8])
        // 0x4B37 is the standard check value of CRC-16/MODBUS over 123456789.
        assertEquals(0x4B37, com.garvimex.eclerk_pharma.utils.CRC.crc16("123456789".toByteArray().toUByteArray()).toInt())
    }

    @Test
    fun aBlockIsKeptOnlyWithParityAndAMatchingCrc() {
        fun block(bytes: ByteArray) = NFCBlock256(1).apply { byteList.addAll(bytes.toList()); checkIntegrity() }
        val good = memory.flash[0]
        assertTrue(block(good).integrity)
        // A changed byte fails the CRC, and the failed block's bytes are cleared.
        val corrupt = block(good.copyOf().also { it[100] = (it[100] + 1).toByte() })
        assertFalse(corrupt.integrity)
        assertTrue(corrupt.byteList.isEmpty())
        // Writing 8 at offset 67 breaks parity, and a block without parity fails integrity too.
        val echoed = block(good.copyOf().also { it[64 + 3] = 8 })
        assertFalse(echoed.parity)
        assertFalse(echoed.integrity)
    }

    @Test
    fun archiveCommandsCoverTheSessionsBlocksAndResumeAfterTheLastRead() {
        Logger.nfcBlock = NFCInfoBlock().init(ByteBuffer.wrap(memory.nfcInfo()))
        Logger.isNFC = true
        val session = NFCSession(1)
        session.extBlock = ExtMeasuresBlock().apply { statBlock = SessionStat().apply { firstSesInd = 4u; lastSesInd = 6u } }
        // Sessions 4 to 6 each get an archive entry, and the first entry's commands address 16 to
        // 19.
        session.createArchiveCommads()
        assertEquals(listOf(4, 5, 6), session.archiveList.map { it.sessnum })
        assertEquals(listOf<Short>(16, 17, 18, 19), session.archiveList[0].commandList.map { it.addr })
        // A repeat call adds nothing; after lastSesInd rises to 8, only 7 and 8 are appended.
        session.createArchiveCommads()
        assertEquals(3, session.archiveList.size)
        session.extBlock.statBlock.lastSesInd = 8u
        session.createArchiveCommads()
        assertEquals(listOf(4, 5, 6, 7, 8), session.archiveList.map { it.sessnum })

        val estimated = NFCSession(2)
        // With no last index set, 300 measurements yield entries 10 to 12, and the RAM block's
        // commands use addresses -4 to -1.
        estimated.extBlock = ExtMeasuresBlock().apply { statBlock = SessionStat().apply { firstSesInd = 10u; sesMeasNum = 300u } }
        estimated.createArchiveCommads()
        assertEquals(listOf(10, 11, 12), estimated.archiveList.map { it.sessnum })
        assertEquals(listOf<Short>(-4, -3, -2, -1), estimated.createRAMBlock().commandList.map { it.addr })
    }

    @Test
    fun settingsWordsDecodeTextsFromLittleEndianWordsAndNumbersBigEndian() {
        // Bytes 200 to 599 of nfcWords() hold the settings; the texts and the zone of 5 hours 30
        // minutes come back as built, and period reads 10.
        val settings = Settings().init(ByteBuffer.wrap(memory.nfcWords().copyOfRange(200, 600)), true)
        assertEquals("Аптека", settings.orgName)
        assertEquals("Вакцины", settings.prodName)
        assertEquals("Иванов", settings.FIO)
        assertEquals(10, settings.period)
        assertEquals(5, settings.hourZone)
        assertEquals(30, settings.minuteZone)
    }

    @Test
    fun allSessionsAreReadOnlyWhenEachIsMarked() {
        // checkForReadAll turns true only once every session in Progress.sessionList is marked.
        Progress.sessionList = mutableListOf(NFCSession(1), NFCSession(2))
        Progress.sessionList[0].isToRead = true
        assertFalse(Progress.checkForReadAll())
        Progress.sessionList[1].isToRead = true
        assertTrue(Progress.checkForReadAll())
    }
}
