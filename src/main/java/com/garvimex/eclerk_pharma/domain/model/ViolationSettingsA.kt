/*
 * Reads two float limits and three unsigned 32-bit values, 20 bytes in all, from the buffer's
 * current position in whatever byte order it already has.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer

/** Upper and lower thresholds with violation durations in minutes,
* and the write type. */
class ViolationSettingsA {

    var limitH: Float = 0f
    var limitL: Float = 0f
    var durationH: UInt = 0u
    var durationL: UInt = 0u
    var writeType: UInt = 0u

    fun init(byteBuffer: ByteBuffer): ViolationSettingsA {
        this.limitH = byteBuffer.float
        this.limitL = byteBuffer.float
        this.durationH = byteBuffer.int.toUInt()
        this.durationL = byteBuffer.int.toUInt()
        this.writeType = byteBuffer.int.toUInt()
        toString()
        return this
    }

    /**
     * Prints the values and returns an empty string, so the call in init is there only for the
     * printout.
     */
    override fun toString(): String {
        println("ВЕРХ,гр; ДЛИТ,мин; НИЗ,гр.; ДЛИТ,мин; Тип записи;")
        println("$limitH;$durationH;$limitL;$durationL;$writeType")
        return ""
    }
}
