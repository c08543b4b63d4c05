/*
 * Parses session statistics from a ByteBuffer in a fixed field order, using the buffer's current
 * byte order. The fields before the violation section take 56 bytes, including 16 reserved bytes
 * that are skipped. Logger.loggerType then decides what follows. For FI, a ViolationStat is read:
 * 4 reserved bytes, ten 8-byte Violation records and a one-byte count, which is 85 bytes and
 * brings the total to 141. For other types, a single int date is read, giving 60 bytes. The
 * toString methods print a semicolon-separated header and row to stdout.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.nio.ByteBuffer

class SessionStat {
    val bytesReserved = 16
    var sesMeasNum = 0u//количество измерений в сессии
    var tAverage = 0f//средняя температура
    var tMax = 0f//максимальная температура
    var tMin = 0f//минимальная температура
    var SKT = 0f//СКТ
    var startSesTime = 0u//начало сессии
    var endSesTime = 0u//конец сессии
    var isSesEnd = 0u//1-конец сессии достигнут
    var firstSesInd= 0u
    var lastSesInd= 0u
    /**
     * Assigned only when the logger type is FI; for other types, accessing it throws.
     */
    lateinit var violationStatI:ViolationStat//статистика нарушений

    var dateTimeViolationA= 0u//дата нарушения FA

    fun init(byteBuffer: ByteBuffer) {
        sesMeasNum = byteBuffer.int.toUInt()
        tAverage = byteBuffer.float
        tMax = byteBuffer.float
        tMin = byteBuffer.float
        SKT = byteBuffer.float
        startSesTime = byteBuffer.int.toUInt()
        endSesTime = byteBuffer.int.toUInt()
        byteBuffer.position(byteBuffer.position() + bytesReserved)
        isSesEnd = byteBuffer.int.toUInt()
        firstSesInd = byteBuffer.int.toUInt()
        lastSesInd = byteBuffer.int.toUInt()

        if(Logger.loggerType == Logger.TYPES.FI) {
            violationStatI = ViolationStat()
            violationStatI.init(byteBuffer)
        }else dateTimeViolationA = byteBuffer.int.toUInt()

    }

    class ViolationStat(){
        val bytesReserved = 4

        var violationNum = 0u.toUByte()//количество нарушений
        var violationList = mutableListOf<Violation>()

        fun init(byteBuffer: ByteBuffer) {
            byteBuffer.position(byteBuffer.position()+bytesReserved)

           var i = 0
           // Exactly ten records are read, whatever value the trailing count byte holds.
           do{
               val violation = Violation()
               violation.init(byteBuffer)
               violationList.add(violation)
           } while (++i<=9)

            violationNum = byteBuffer.get().toUByte()
        }

        override fun toString(): String {
            println("Количество нарушений;${violationNum}")
            return ""
        }

    }

    class Violation(){
        var dateTime= 0u
        var duration= 0u
        var violRangeNum= 0u
        var bitfields= 0u
        val durationMask = 0xFFF.toUInt()
        val violRangeNumMask = 0x7000.toUInt()
        val dateTimeMask = 0xFFFFFF.toUInt()

        fun init(byteBuffer: ByteBuffer) {
            dateTime = byteBuffer.int.toUInt()
            bitfields = byteBuffer.int.toUInt()
            // The low 12 bits give the duration, from 0 to 4095. Bits 12 to 14 give the range
            // number, to which 1 is added, so it runs from 1 to 8. For example, bitfields 0x2005
            // give duration 5 and range 3.
            duration = bitfields and durationMask
            violRangeNum = (bitfields and violRangeNumMask)shr 12
            violRangeNum += 1u
        }

        override fun toString(): String {
            println("Дата;Длительность;Номер диапазона нарушения")

            println("${dateTime};${duration};${violRangeNum}")
            return "${dateTime};${duration};${violRangeNum}"
        }
    }

   override fun toString(): String {
        println("Кол-во изм за сес; Тсред; Тмакс; Тмин; СКТ; Вр.нач; Вр.конец; сессия закончена?; Нач инд; Кон инд;Дата нарушения-FA")
       println("$sesMeasNum;$tAverage;$tMax;$tMin;$SKT;$startSesTime;$endSesTime;$isSesEnd;$firstSesInd;$lastSesInd;$dateTimeViolationA")

       return ("$sesMeasNum;$tAverage;$tMax;$tMin;$SKT;$startSesTime;$endSesTime;$isSesEnd;$firstSesInd;$lastSesInd;$dateTimeViolationA")
    }
}
