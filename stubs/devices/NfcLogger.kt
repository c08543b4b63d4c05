// Stand-in for an NFC logger (these machines have none): an NTAG I2C plus tag in pass-through mode,
// reached through android.nfc's INfcTag like a real tag, whose microcontroller answers the app's
// 64-byte requests written into the SRAM from the logger memory it is given (pass-through may come
// on only from a later connect, and a listed request may fail once, as on a weak field). Install
// NfcLogger.TagTechnology as a shadow so that NfcA's transceive reaches the tag.
package stubs

import android.content.Intent
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.os.Bundle
import com.garvimex.eclerk_pharma.utils.CRC
import org.robolectric.annotation.Implements

class NfcLogger(var memory: LoggerMemory, var passThrough: Boolean = true, private val passThroughFromConnect: Int = 1) : INfcTag.Stub() {
    private var sram = ByteArray(64)
    private var connects = 0
    /** Requests the microcontroller answered, as (function, address). */
    val requests = mutableListOf<Pair<Int, Int>>()
    /** Requests, as (function, address), whose next write fails once, as a weak field does. */
    val failOnce = mutableListOf<Pair<Int, Int>>()
    private val address get() = ((sram[3].toInt() and 0xFF) shl 8) or (sram[4].toInt() and 0xFF)

    /** The tag as NFC discovery hands it over: NfcA (with MIFARE Ultralight), NXP's UID prefix 04. */
    val tag: Tag
        get() = Tag(
            byteArrayOf(0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66), intArrayOf(NFC_A, MIFARE_ULTRALIGHT),
            arrayOf(Bundle().apply { putShort("sak", 0); putByteArray("atqa", byteArrayOf(0x44, 0)) }, Bundle()),
            1, 1L, this
        )

    fun intent(): Intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)

    override fun transceive(handle: Int, data: ByteArray, raw: Boolean): TransceiveResult {
        val answer = when (data[0]) {
            READ -> if (data[1] == SESSION_REGISTERS) sessionRegisters() else ByteArray(16)
            FAST_WRITE -> {
                sram = data.copyOfRange(3, 67)
                if (failOnce.remove(sram[2].toInt() to address)) return TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                if (passThrough) microcontroller()
                byteArrayOf(ACK)
            }
            FAST_READ -> sram.copyOf()
            else -> return TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
        }
        return TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer)
    }

    /** NC_REG (pass-through on, NFC to I2C, from the given connect on, or off) ... NS_REG (the SRAM
     * is free for the next request). */
    private fun sessionRegisters() = ByteArray(16).also { it[0] = if (passThrough && connects >= passThroughFromConnect) 0x41 else 0 }

    /** Answers a request in the SRAM: 08 F7, function, address and count (big-endian), CRC of
     * bytes 1..6 (low byte first). A counted read answers a 4-byte header and count words; a block
     * read answers 64 bytes, part (address and 3) of block (address shr 2). */
    private fun microcontroller() {
        val crc = CRC.crc16(sram.copyOfRange(1, 7).toUByteArray()).toInt()
        if (sram[0] != 0x08.toByte() || sram[1] != 0xF7.toByte() ||
            sram[7] != crc.toByte() || sram[8] != (crc shr 8).toByte()) return
        val func = sram[2].toInt()
        val count = ((sram[5].toInt() and 0xFF) shl 8) or (sram[6].toInt() and 0xFF)
        requests.add(func to address)
        val header = byteArrayOf(0x08, 0xF7.toByte(), func.toByte(), count.toByte())
        sram = when (func) {
            4 -> (header + memory.nfcInfo().copyOf(count * 2)).copyOf(64)
            3 -> (header + memory.nfcWords().copyOfRange(address * 2, (address + count) * 2)).copyOf(64)
            0x21 -> part(if (address shr 2 == 1023) memory.ramStat else memory.statBlocks.getOrNull((address shr 2) - 1), address)
            0x20 -> part(if (address shr 2 == 16383) memory.ramBlock else memory.flash.getOrNull(address shr 2), address)
            else -> return
        }
    }

    private fun part(block: ByteArray?, address: Int): ByteArray {
        val bytes = block ?: ByteArray(256) { -1 }
        return bytes.copyOfRange((address and 3) * 64, (address and 3) * 64 + 64)
    }

    override fun connect(nativeHandle: Int, technology: Int) = 0.also { connects++ }
    override fun reconnect(nativeHandle: Int) = 0
    override fun getTechList(nativeHandle: Int) = intArrayOf(NFC_A, MIFARE_ULTRALIGHT)
    override fun isNdef(nativeHandle: Int) = false
    override fun isPresent(nativeHandle: Int) = true
    override fun ndefRead(nativeHandle: Int): NdefMessage? = null
    override fun ndefWrite(nativeHandle: Int, msg: NdefMessage?) = -1
    override fun ndefMakeReadOnly(nativeHandle: Int) = -1
    override fun ndefIsWritable(nativeHandle: Int) = false
    override fun formatNdef(nativeHandle: Int, key: ByteArray?) = -1
    override fun rediscover(nativeHandle: Int): Tag? = null
    override fun setTimeout(technology: Int, timeout: Int) = 0
    override fun getTimeout(technology: Int) = 0
    override fun resetTimeouts() {}
    override fun canMakeReadOnly(ndefType: Int) = false
    override fun getMaxTransceiveLength(technology: Int) = 253
    override fun getExtendedLengthApdusSupported() = false
    override fun isTagUpToDate(cookie: Long) = true

    /** Lets android.nfc.tech's own code run (Robolectric's shadow only flips a flag). */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    class TagTechnology

    companion object {
        const val NFC_A = 1
        const val MIFARE_ULTRALIGHT = 9
        const val READ: Byte = 0x30
        const val FAST_READ: Byte = 0x3A
        const val FAST_WRITE: Byte = 0xA6.toByte()
        const val SESSION_REGISTERS: Byte = 0xEC.toByte()
        const val ACK: Byte = 0x0A
    }
}
