package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.nio.ByteBuffer

/*разбираем блоки измерений: массив значений, затем байт period (период замеров)
и байт measureNum (количество замеров).*/
class MeasuresBlock {

   var measureList:MutableList<Measure> = mutableListOf()
    var period: UByte = 0U
    var measureNum: UByte = 0U
    fun init(byteBuffer: ByteBuffer): MeasuresBlock {
        val mesNumInBlock=if (Logger.loggerType==Logger.TYPES.FI)
            81
        else
            122
        // The range is inclusive: 82×3 or 123×2 both give 246 bytes. With period and measureNum
        // the block is 248 bytes.
        for(i in 0..mesNumInBlock){ //цикл для сбора значений в массив: 82 эл. для FI, иначе 123 эл.
            measureList.add(Measure().init(byteBuffer))
        }
        period = byteBuffer.get().toUByte()
        measureNum = byteBuffer.get().toUByte()
        println(toString())
        return this
    }

    override fun toString(): String {
        println("")
        return "$period;$measureNum"
    }
}
