/*
 * Reads one 12-byte violation entry (int bits, float limit, int time) in the byte order chosen by
 * transport.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Indexed violation data (violation bits, limit, time). */
class ViolationI {

    var violBits: Int = 0
    var violLimit: Float = 0f
    var violTime: Int = 0

    /**
     * Reads at the buffer's current position and advances it by 12 bytes.
     */
    fun init (byteBuffer: ByteBuffer, isNFC: Boolean) {
        byteBuffer.order(if (isNFC) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN)

        violBits = byteBuffer.int
        violLimit = byteBuffer.float
        violTime = byteBuffer.int
        println("биты;лимит;время")
        println(toString())
    }

    override fun toString(): String {
        return "$violBits;$violLimit;$violTime"
    }
}
