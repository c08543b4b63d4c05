/*
 * Turns the logger's settings block into fields: init picks the byte order by transport, decodes
 * three fixed text fields through decodeString, then reads eleven 4-byte integers right after
 * them. Over NFC the block starts at offset 0, otherwise at 29, so the integers end at 236 or 265.
 * init returns the same instance and leaves the caller's buffer with the new order and position.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/*
Настройки регистратора в объектном виде
 */
class Settings {
    /**
     * A single-byte charset, so each 64-character field is exactly 64 bytes.
     */
    val charset: Charset = Charset.forName("windows-1251")
    val strLimit = 64
    var position = 29
    var period: Int = 0
    var timeDelay: Int = 0
    var typeStart: Int = 0
    var dayStart: Int = 0
    var monthStart: Int = 0
    var yearStart: Int = 0
    var hour: Int = 0
    var startMin: Int = 0
    var lineNum: Int = 0
    var hourZone: Int = 0
    var minuteZone: Int = 0

    var orgName: String = ""
    var prodName: String = ""
    var FIO: String = ""

    fun init(byteBuffer: ByteBuffer, isNFC: Boolean): Settings {
        // The order stays set on the caller's buffer after init returns.
        byteBuffer.order( if (isNFC) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN)

        position = if(isNFC) 0 else 29
        //распаковка строк
        byteBuffer.position(position)
        decodeString(byteBuffer, isNFC)
        // decodeString moves the position to the limit in the non-NFC case and leaves it at 0 over
        // NFC, so this seek past the 192 text bytes is needed before reading integers.
        byteBuffer.position(position + strLimit *3)

        //распаковка настроек флешки
        period = byteBuffer.int
        timeDelay = byteBuffer.int
        typeStart = byteBuffer.int
        dayStart = byteBuffer.int
        monthStart = byteBuffer.int
        yearStart = byteBuffer.int
        hour = byteBuffer.int
        startMin = byteBuffer.int
        lineNum = byteBuffer.int
        hourZone = byteBuffer.int
        minuteZone = byteBuffer.int
        println(this.toString())

        return this
    }

    /**
     * Prints a column header as a side effect, then returns the integer fields in that column
     * order.
     */
    override fun toString(): String {
        println("Период;Задержка;Тип старта;День старта;месяц старта;Год старта;часы;минуты;кол-во строк;тайм-зона; тз - мин")
        return "$period;$timeDelay;$typeStart;$dayStart;$monthStart;$yearStart;$hour;$startMin;$lineNum;$hourZone;$minuteZone"
    }

    /** The organization name, the product name and the full name are stored as three
     * fixed-length windows-1251 fields of [strLimit] characters each.
     * Over NFC every 4-byte word arrives in reversed byte order.
     * Zero bytes are removed from each field before decoding. */
    fun decodeString(byteBuffer: ByteBuffer, isNFC: Boolean) {
        // Over NFC only the 192 text bytes are copied; otherwise everything from the current
        // position to the limit is copied and later cut to three fields.
        val bufOut = ByteBuffer.allocate(if (isNFC) strLimit  * 3 else byteBuffer.capacity())
        val capacityList = ArrayList<Byte>()
        bufOut.order(ByteOrder.LITTLE_ENDIAN)
        if (isNFC) {
            var i = 0
            // 48 words of 4 bytes cover the 192 text bytes.
            while (i < 48) {
                for (j in 3 downTo 0) {
                    bufOut.put(byteBuffer[i * 4 + j])
                }
                i++
            }
            bufOut.position(0)
        } else {
            bufOut.put(byteBuffer)
            bufOut.flip()
        }
        val str = charset.decode(bufOut)
        val orgString = str.subSequence(0, strLimit)
        val prodString = str.subSequence(strLimit, strLimit * 2)
        val fioString = str.subSequence(strLimit * 2, strLimit * 3)

        // organisation name, product name and people's name decoding from string
        val stringToBytes: ByteArray = orgString.toString().toByteArray()
        println(stringToBytes)
        // Every zero byte in the field is dropped, not only trailing padding, so "ABC" followed by
        // 61 zero bytes becomes "ABC".
        orgString.toString().toByteArray(charset).forEach { b: Byte -> if (b.toInt() != 0) capacityList.add(b) }
        orgName = charset.decode(ByteBuffer.wrap(capacityList.toByteArray())).toString()
        capacityList.clear()
        prodString.toString().toByteArray(charset).forEach { b: Byte -> if (b.toInt() != 0) capacityList.add(b) }
        prodName = charset.decode(ByteBuffer.wrap(capacityList.toByteArray())).toString()
        capacityList.clear()
        fioString.toString().toByteArray(charset).forEach { b: Byte -> if (b.toInt() != 0) capacityList.add(b) }
        FIO = charset.decode(ByteBuffer.wrap(capacityList.toByteArray())).toString()

        println("стринга:$orgName")
        println("стринга:$prodName")
        println("стринга:$FIO")
    }
}
