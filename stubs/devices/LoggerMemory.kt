// Stand-in for a logger's memory, the content of the USB and NFC logger stand-ins (these machines
// have no logger): factory data, settings, state and the 256-byte blocks of its flash, laid out as the
// logger keeps them. It writes the .bin file a USB logger holds and answers an NFC logger's reads.
package stubs

import com.garvimex.eclerk_pharma.utils.CRC
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import kotlin.math.sqrt

enum class LoggerType(val code: Int, val prefix: String) { F1(1, "f1"), FA(2, "fa"), FI(3, "fi") }

/** One session: its start (epoch seconds) and its measurements in °C, with their violation bits
 * (FA: 0x2000 above, 0x4000 below; FI: one bit per violated range), and FI's violation records
 * (time, bit fields: duration and range). */
class LoggerSession(
    val start: Long,
    val temps: List<Float>,
    val flags: List<Int> = emptyList(),
    val violations: List<Pair<Long, Int>> = emptyList(),
    val violationTimeA: Long = 0,
)

/** An FI temperature profile range: violBits (bit 0 one-time, bit 1 above), limit, time in minutes. */
class ProfileRange(val bits: Int, val limit: Float, val time: Int)

class LoggerMemory(
    val type: LoggerType,
    val serial: Int,
    val sessions: List<LoggerSession>,
    val deviceTime: Long,
    val period: Int = 10,
    val writing: Boolean = false,
    val org: String = "",
    val product: String = "",
    val fio: String = "",
    val timeDelay: Int = 0,
    val typeStart: Int = 1,
    val hourZone: Int = 3,
    val minuteZone: Int = 0,
    val violation: Boolean = false,
    val batteryEnd: Long = deviceTime + 400L * 86400,
    val limits: FloatArray = floatArrayOf(8f, 2f),
    val durations: IntArray = intArrayOf(30, 30),
    val writeType: Int = 0,
    val profile: List<ProfileRange> = emptyList(),
    val firmware: Pair<Int, Int> = 1 to 2,
) {
    private val cp1251 = Charset.forName("windows-1251")
    val perBlock = if (type == LoggerType.FI) 82 else 123

    /** Flash slots of each session's full measure blocks, then its statistics block. */
    val flash = mutableListOf<ByteArray>()
    val firstIndex = IntArray(sessions.size)
    val lastIndex = IntArray(sessions.size)
    val statBlocks = mutableListOf<ByteArray>()
    /** The active session's unfinished block and its statistics, kept in RAM while writing. */
    var ramBlock: ByteArray? = null
    var ramStat: ByteArray? = null

    init {
        sessions.forEachIndexed { i, session ->
            val num = i + 1
            val blocks = session.temps.indices.chunked(perBlock).map { measureBlock(session, num, it) }
            val active = writing && num == sessions.size
            val full = if (active && session.temps.size % perBlock != 0) blocks.dropLast(1) else blocks
            firstIndex[i] = flash.size
            flash.addAll(full)
            lastIndex[i] = flash.size - 1
            val stat = statBlock(session, num, firstIndex[i], lastIndex[i])
            statBlocks.add(stat)
            if (active) {
                ramBlock = if (full.size < blocks.size) blocks.last() else null
                ramStat = stat
            } else {
                flash.add(stat)
            }
        }
    }

    private fun le() = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN)

    private fun raw(t: Float) = (Math.round(t * 10) + 500) and 0x3FF

    private fun seal(b: ByteBuffer, bitFields: Int): ByteArray {
        b.putShort(252, bitFields.toShort())
        val bytes = b.array()
        val crc = CRC.crc16(bytes.copyOfRange(0, 254).toUByteArray()).toInt()
        bytes[254] = crc.toByte()
        bytes[255] = (crc shr 8).toByte()
        return bytes
    }

    private fun measureBlock(session: LoggerSession, num: Int, indexes: List<Int>): ByteArray {
        val b = le().putInt((session.start + indexes[0] * period * 60L).toInt())
        indexes.forEach { i ->
            val flag = session.flags.getOrElse(i) { 0 }
            if (type == LoggerType.FI) {
                b.putShort(raw(session.temps[i]).toShort()).put(flag.toByte())
            } else {
                b.putShort((raw(session.temps[i]) or flag).toShort())
            }
        }
        b.position(250)
        b.put(period.toByte()).put(indexes.size.toByte())
        return seal(b, num shl 4)
    }

    private fun statBlock(session: LoggerSession, num: Int, first: Int, last: Int): ByteArray {
        val t = session.temps
        val mean = t.average()
        val b = le().putInt(session.start.toInt())
            .putInt(t.size).putFloat(mean.toFloat()).putFloat(t.max()).putFloat(t.min())
            .putFloat(sqrt(t.sumOf { (it - mean) * (it - mean) } / t.size).toFloat())
            .putInt(session.start.toInt()).putInt((session.start + (t.size - 1) * period * 60L).toInt())
        b.position(b.position() + 16)
        b.putInt(if (writing && num == sessions.size) 0 else 1).putInt(first).putInt(last)
        if (type == LoggerType.FI) {
            b.position(b.position() + 4)
            (0 until 10).forEach { i ->
                val v = session.violations.getOrNull(i)
                b.putInt((v?.first ?: 0L).toInt()).putInt(v?.second ?: 0)
            }
            b.put(session.violations.size.toByte())
        } else {
            b.putInt(session.violationTimeA.toInt())
        }
        return seal(b, (num shl 4) or 1)
    }

    private fun text(s: String) = s.toByteArray(cp1251).copyOf(64)

    private val stateBits get() = (if (writing) 2 else 0) or (if (violation) 1 shl 16 else 0)

    /** The .bin file a USB logger holds: factory data, settings, violation settings, state and
     * firmware, then 512 flash slots from byte 512 and, while writing, the RAM blocks. */
    fun binFile(): ByteArray {
        val b = ByteBuffer.allocate(132096).order(ByteOrder.LITTLE_ENDIAN)
        b.put("${type.prefix}${"%06d".format(serial)}".toByteArray(cp1251))
        b.putFloat(0f).putFloat(0f).putFloat(25f).putFloat(25f).putInt(serial)
        b.put(text(org)).put(text(product)).put(text(fio))
        settingInts().forEach { b.putInt(it) }
        when (type) {
            LoggerType.FA -> b.putFloat(limits[0]).putFloat(limits[1]).putInt(durations[0]).putInt(durations[1]).putInt(writeType)
            LoggerType.FI -> putProfile(b)
            LoggerType.F1 -> b.putInt(0)
        }
        b.putInt(stateBits).putInt(batteryEnd.toInt()).put(firmware.first.toByte()).put(firmware.second.toByte())
        for (slot in 0 until 512) {
            b.position(512 + slot * 256)
            b.put(flash.getOrNull(slot) ?: ByteArray(256) { -1 })
        }
        if (writing) b.put(ramBlock ?: ByteArray(256) { -1 }).put(ramStat!!)
        return b.array()
    }

    private fun settingInts() = intArrayOf(period, timeDelay, typeStart, 1, 1, 2026, 0, 0, 0, hourZone, minuteZone)

    private fun putProfile(b: ByteBuffer) {
        (0 until 8).forEach { i ->
            val r = profile.getOrNull(i)
            b.putInt(r?.bits ?: 0).putFloat(r?.limit ?: 0f).putInt(r?.time ?: 0)
        }
        b.putInt(writeType)
    }

    /** The 40 bytes an NFC logger answers for its info block: info (type+10, firmware, serial,
     * temperature, time, writes, sessions, measurements), then state and battery; big-endian. */
    fun nfcInfo(): ByteArray = ByteBuffer.allocate(40)
        .putInt(type.code + 10).putInt((firmware.first shl 16) or firmware.second).putInt(serial)
        .putFloat(sessions.lastOrNull()?.temps?.lastOrNull() ?: 0f).putInt(deviceTime.toInt())
        .putInt(flash.size).putInt(sessions.size).putInt(sessions.sumOf { it.temps.size })
        .putInt(stateBits).putInt(batteryEnd.toInt()).array()

    /** The logger's 16-bit word space as NFC reads it: big-endian 32-bit values, the device time at
     * word 0x0a and the settings from word 100 (the texts as little-endian words). */
    fun nfcWords(): ByteArray {
        val b = ByteBuffer.allocate(2 * 300)
        b.putInt(2 * 0x0a, deviceTime.toInt())
        b.position(200)
        (text(org) + text(product) + text(fio)).toList().chunked(4).forEach { b.put(it.reversed().toByteArray()) }
        settingInts().forEach { b.putInt(it) }
        when (type) {
            LoggerType.FA -> b.putFloat(limits[0]).putFloat(limits[1]).putInt(durations[0]).putInt(durations[1]).putInt(writeType)
            LoggerType.FI -> putProfile(b)
            LoggerType.F1 -> {}
        }
        return b.array()
    }
}
