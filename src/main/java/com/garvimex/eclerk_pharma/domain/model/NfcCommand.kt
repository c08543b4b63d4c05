/*
 * Encodes one 64-byte request frame for a function code, a 16-bit address and a count, with a
 * CRC-16 appended. Any bytes after index 8 stay zero.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.utils.CRC

class NfcCommand (
    val part: Byte,
    val func: Byte,
    val addr: Short,
    val count: Byte,
    ) {
    var isSucc = false

    var command = ByteArray(64)
    init {
        command[0] = 0x08
        command[1] = 0xf7.toByte()
        command[2] =func
        // The address is written high byte first.
        command[3] = (addr.toInt() shr 8).toByte()
        command[4] = addr.toByte()
        command[5] = (count.toInt() shr 8).toByte()
        command[6] = count

        // The CRC covers bytes 1 to 6 only; byte 0 is excluded. The low byte of the result is
        // stored at index 7 and the high byte at index 8.
        val data = command.asList().subList(1,7).toByteArray()
        val crcArr = CRC.crc16(data.toUByteArray())
        command[7] = crcArr.toByte()
        command[8] = (crcArr.toInt() and 0xffff shr 8).toByte()
    }

}
