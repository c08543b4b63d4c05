/*
 * Reads one measurement entry: a 16-bit value, plus one extra byte only when the logger type is FI
 * (3 bytes per entry instead of 2).
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.nio.ByteBuffer

class Measure {
    var measure: UShort = 0U
    var bByteFarmaI: UByte = 0U

    fun init(byteBuffer: ByteBuffer): Measure{
        measure= byteBuffer.short.toUShort()
        if (Logger.loggerType==Logger.TYPES.FI){
            bByteFarmaI = byteBuffer.get().toUByte()
        }
        return this
    }
}
