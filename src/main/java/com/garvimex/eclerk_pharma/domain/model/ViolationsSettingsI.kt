/*
 * Reads eight ViolationI entries in a row, 96 bytes, then a write-type word; outside NFC it first
 * seeks to offset 265, so writeType comes from 361.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Eight indexed violation entries followed by the write type. */
class ViolationsSettingsI {

    var writeType: UInt = 0u
    /**
     * init appends to this list without clearing it, so a second call on the same instance leaves
     * sixteen entries.
     */
    var violationsList: MutableList<ViolationI> = mutableListOf()
    var position = 265
    var offset = 12

    fun init (byteBuffer: ByteBuffer, isNFC: Boolean) :ViolationsSettingsI {
        byteBuffer.order(if (isNFC) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN)
        if(!isNFC){ byteBuffer.position(position) }


        for (i in 0..7) {
            val violation = ViolationI()
            violation.init(byteBuffer, isNFC)
            violationsList.add(violation)
        }
        writeType = byteBuffer.int.toUInt()
        println(toString())

        return this
    }

    /**
     * Codes 0 to 2 map to labels; any other value gives the error label.
     */
    override fun toString(): String {
        return when (writeType) {
            0u -> "тип записи: все значения"
            1u -> "тип записи: значения вне порогов"
            2u -> "тип записи: без записи"
            else -> "тип записи: ошибка"
        }
    }
}
