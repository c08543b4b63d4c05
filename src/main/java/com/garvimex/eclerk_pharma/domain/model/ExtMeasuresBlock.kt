package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.CRC
import java.nio.ByteBuffer

//класс блока измеренний или блока статистике. 4 байт - дата. 248 байт - измеренний. 2 байта - битовые поля.
//в случае блока статистики, вместо измерений идут данные статистики в расшифрованном виде.
class ExtMeasuresBlock {
    var dateTime = 0U  // время ячейки в формате int
    lateinit var measuresBlock:MeasuresBlock
    var bitFields: UShort = 0U //битовые поля
    var crc16: UShort = 0U //crc
    var isStatBlock: UShort = 0U // битовый флаг-это блок статистики или просто измерений
    var wtf: UShort = 0U
    lateinit var statBlock:SessionStat
    /**
     * Layout: 4-byte date, 248-byte measures block, 2-byte bit fields, 2-byte CRC, 256 bytes in
     * all. The byte order is the buffer's own.
     */
    fun init(byteBuffer: ByteBuffer):ExtMeasuresBlock{
        dateTime= byteBuffer.int.toUInt()
        measuresBlock=MeasuresBlock().init(byteBuffer)
        bitFields=byteBuffer.short.toUShort()
        crc16=byteBuffer.short.toUShort()

        // Bit 0 of the bit fields marks a statistics block.
        isStatBlock=bitFields and 1U

        if (isStatBlock.toUInt()==1U){
            statBlock= SessionStat()
            // возвращаемся к началу блока статистики, который лежит на месте измерений
            byteBuffer.position(byteBuffer.position() - 248 - 4)
             statBlock.init(byteBuffer)
            // Steps over the bit fields and CRC already read above. This lands at the block end
            // only if SessionStat.init consumes exactly 248 bytes.
            byteBuffer.position(byteBuffer.position()+4)
        }
        return this
    }

    /**
     * Leaves measuresBlock unset, so calcCrc throws afterwards. isStatBlock stays 0.
     */
    fun initStat(byteBuffer: ByteBuffer): ExtMeasuresBlock {
        dateTime = byteBuffer.int.toUInt()  // первые 4 байта - дата и время
        statBlock = SessionStat()          // блок статистики заменяет блок измерений
        statBlock.init(byteBuffer)
        bitFields = byteBuffer.short.toUShort()  // остальные 2 байта
        crc16 = byteBuffer.short.toUShort()  // остальные 2 байта
        return this
    }
    fun printBitFields(){
        println("Битовые поля:"+bitFields.toString())
    }
    /**
     * Rebuilds the block bytes without crc16, lowest byte first. The FI byte is added only if
     * loggerType matches the type used when parsing.
     */
    fun calcCrc():UShort{
        val bbTemp:MutableList<UByte> = mutableListOf<UByte>().apply {
            this.addAll(parseUInt(dateTime))
            measuresBlock.measureList.forEach {
                this.addAll(parseUShort(it.measure))
                if (Logger.loggerType==Logger.TYPES.FI)
                this.add(it.bByteFarmaI)}
            this.add(measuresBlock.period)
            this.add(measuresBlock.measureNum)
            this.addAll(parseUShort(bitFields))
        }
        return CRC.crc16(bbTemp.toUByteArray())
    }
    /**
     * Lowest byte first: 0x11223344 gives 44, 33, 22, 11.
     */
    fun parseUInt(uInt: UInt):MutableList<UByte> {
        return mutableListOf<UByte>().apply {
            for (i in 0..3) {
                this.add((uInt shr (i * 8)).toUByte())
            }
        }
    }
    fun parseUShort(uShort: UShort):MutableList<UByte> {
        return mutableListOf<UByte>().apply {
            for (i in 0..1) {
                this.add((uShort.toUInt() shr (i * 8)).toUByte())
            }
        }
    }
    override fun toString(): String {
        if (isStatBlock.toUInt()==1U) {
            statBlock.toString()
            if (Logger.loggerType==Logger.TYPES.FI){println("FI")
            statBlock.violationStatI.toString()
            }
        }
        return ""
    }
}
