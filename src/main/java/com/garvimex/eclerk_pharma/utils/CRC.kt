package com.garvimex.eclerk_pharma.utils

/**
 * CRC-16 of the logger's requests, NFC blocks and file blocks: polynomial 0x8005 reflected
 * (0xA001), initial value 0xFFFF, no final XOR.
 */
object CRC {
    fun crc16(data: UByteArray): UShort {
        var crc = 0xFFFF
        for (b in data) {
            crc = crc xor b.toInt()
            repeat(8) {
                crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1
            }
        }
        return crc.toUShort()
    }
}
