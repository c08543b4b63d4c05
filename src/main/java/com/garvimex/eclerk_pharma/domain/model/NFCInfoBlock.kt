/*
 * Decodes the 32-byte info block as eight consecutive 4-byte fields in the buffer's current byte
 * order. Reading advances the buffer by 32 bytes, and the fields are printed as one
 * semicolon-separated line.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer

//класс блока информации. 32 байта.
class NFCInfoBlock {
    var type=0U
    var firmware=0
    var serialNumber=0U
    var temperature=0f
    var dateTime=0U
    var writesNum=0U
    var sessNum=0U
    var measNum=0U
    var firmwareS=""
    fun init(buffer: ByteBuffer):NFCInfoBlock{
        // Stores the raw value minus 10, so a raw 12 gives 2.
        this.type=buffer.int.toUInt()-10U
        this.firmware= buffer.int
        this.serialNumber= buffer.int.toUInt()
        this.temperature=buffer.float
        this.dateTime= buffer.int.toUInt()
        this.writesNum=buffer.int.toUInt()
        this.sessNum=buffer.int.toUInt()
        this.measNum=buffer.int.toUInt()
        // Builds the version from the upper and lower 16 bits: a raw 0x00020005 gives "2.5".
        this.firmwareS=(this.firmware shr 16).toString()+"."+firmware.toUShort().toString()

        println(toString())
        return this
    }

    override fun toString(): String {
        // Each call prints this header to stdout, and init calls toString, so every parse prints
        // it.
        println("Тип;Прошивка;Серийник;Температура;Дата время;Кол записей;Кол сессий;Кол измерений;")
        return "${type};${firmwareS};"+
                "${serialNumber};"+
                "${temperature};"+
                "${dateTime};"+
                "${writesNum};"+
                "${sessNum};"+
                "${measNum};"

    }
}
