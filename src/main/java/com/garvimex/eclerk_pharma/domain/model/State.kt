/*
 * Decodes a device state word into a mode and two flag bits, then reads a battery value and stores
 * in Logger the days between it and Logger.deviceTime.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/** Device state: mode, violation and extended sensor flags, battery life. */
class State {

    var stateBits : UInt = 0u
    var mode: UInt = 0u
    var isViolation: Boolean = false
    var isExtended: Boolean = false
    var batteryLife : UInt = 0u
    var reserved: Int = 0

    val MODE_OFF: UInt = 0u
    val MODE_AWAIT: UInt = 1u
    val MODE_WRITE: UInt = 2u
    val modeMask: UInt = 15u
    val violationBit = 16
    val extendedSensorBit = 17

    fun init (byteBuffer: ByteBuffer): State {

        // Only an F1 logger not read over NFC has this extra leading word, which shifts the
        // following reads by 4 bytes.
        reserved = if (!Logger.isNFC && Logger.loggerType == Logger.TYPES.F1) byteBuffer.int else 0
        stateBits = byteBuffer.int.toUInt()
        // For example 0x10002 gives mode 2 (MODE_WRITE) with bit 16, the violation flag, set.
        mode = stateBits and modeMask // mask "&" 0xf
        isViolation = ((stateBits shr violationBit) and 1u) == 1u
        isExtended = ((stateBits shr extendedSensorBit) and 1u) == 1u
        batteryLife = byteBuffer.int.toUInt()
        // The difference is divided by 86400 and rounded, so 172800 gives 2.
        Logger.batteryLife = (((batteryLife.toLong() and 0xFFFFFFFFL) - Logger.deviceTime) / 60f / 60 / 24).roundToInt().toShort()
        println(toString())
        println("BATTERY TIME ELAPSED:" + Logger.batteryLife)
        return this
    }

    override fun toString(): String {
        println("Биты состояния:")
        return "$stateBits;$batteryLife"
    }
}
