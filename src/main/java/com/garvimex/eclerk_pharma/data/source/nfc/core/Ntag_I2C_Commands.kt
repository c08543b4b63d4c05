package com.garvimex.eclerk_pharma.data.source.nfc.core

import android.nfc.Tag
import android.nfc.tech.NfcA

/**
 * The NFC side of an NTAG I2C plus tag in pass-through mode: requests are written into the tag's
 * 64-byte SRAM (pages 0xF0..0xFF) for the logger's microcontroller, and its answers are read back
 * from there, with the chip's FAST_WRITE and FAST_READ commands over NfcA.
 */
class Ntag_I2C_Commands(tag: Tag) {
    private val nfcA: NfcA = NfcA.get(tag)

    val reader = Reader()

    val isConnected: Boolean
        get() = nfcA.isConnected

    fun connect() = nfcA.connect()

    fun close() = nfcA.close()

    /**
     * Reads the session registers: true when pass-through is on, pointed from NFC to I2C, and the
     * microcontroller has taken the last SRAM contents.
     */
    fun checkPTwritePossible(): Boolean {
        val registers = nfcA.transceive(byteArrayOf(READ, SESSION_REGISTERS_PAGE))
        val ncReg = registers[NC_REG].toInt()
        val nsReg = registers[NS_REG].toInt()
        return ncReg and PTHRU_ON_OFF != 0 && ncReg and PTHRU_DIR != 0 && nsReg and SRAM_I2C_READY == 0
    }

    inner class Reader {
        /** FAST_WRITE of 64 bytes into the SRAM. */
        fun fast_write(data: ByteArray) {
            nfcA.transceive(byteArrayOf(FAST_WRITE, SRAM_FIRST_PAGE, SRAM_LAST_PAGE) + data)
        }

        /** FAST_READ of the 64 bytes of the SRAM. */
        fun fast_read(): ByteArray = nfcA.transceive(byteArrayOf(FAST_READ, SRAM_FIRST_PAGE, SRAM_LAST_PAGE))
    }

    companion object {
        const val READ: Byte = 0x30
        const val FAST_READ: Byte = 0x3A
        const val FAST_WRITE: Byte = 0xA6.toByte()
        const val SRAM_FIRST_PAGE: Byte = 0xF0.toByte()
        const val SRAM_LAST_PAGE: Byte = 0xFF.toByte()
        const val SESSION_REGISTERS_PAGE: Byte = 0xEC.toByte()
        const val NC_REG = 0
        const val NS_REG = 6
        const val PTHRU_ON_OFF = 0x40
        const val PTHRU_DIR = 0x01
        const val SRAM_I2C_READY = 0x10
    }
}
