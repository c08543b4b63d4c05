/*
 * Parses the settings (calibration) block. It reads 8 name bytes decoded as windows-1251 and
 * copies the name into Logger.fileName, then four floats for two calibration points (true and
 * measured value each), then an int serial number.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

//класс блока настроек (калибровок)
class Factory {

   var  calibrTrue1 = 0f          // истинное значение точки1
    var calibrMeas1 = 0f          // измеренное значение точки1
    var calibrTrue2 = 0f          // истинное значение точки2
    var calibrMeas2 = 0f          // измеренное значение точки2
    var serialNumber = 0              // серийный номер
    var fileName = ""
    var firmware:String=""
   /**
    * Reused buffer that holds exactly 8 bytes. The single-byte charset therefore always yields an
    * 8-character name, including any padding bytes.
    */
   var byteArray:ByteArray= ByteArray(8)

    fun init(byteBuffer: ByteBuffer): Factory {
        // This changes the byte order of the caller's buffer itself, so later reads from the same
        // buffer are little-endian too.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0..7) {         // читаем первые 8 байт для имени
            byteArray[i] = byteBuffer.get()
        }
        fileName = String(byteArray, Charset.forName("windows-1251"))

        Logger.fileName=fileName
        calibrTrue1 = byteBuffer.float
        calibrMeas1 = byteBuffer.float
        calibrTrue2 = byteBuffer.float
        calibrMeas2 = byteBuffer.float
        serialNumber = byteBuffer.int
        println(toString())
        return this
    }
    override fun toString(): String {

        return "$fileName;$calibrTrue1;$calibrMeas1;$calibrTrue2;$calibrMeas2;$serialNumber"
    }

}
