/*
 * Holds the raw bytes of one 256-byte block for a session and checks them. A parity check runs
 * first, then a CRC-16 comparison; any failure leaves integrity false.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.utils.CRC

class NFCBlock256 (val sessnum:Int){
    var parity = true
    var integrity=false
    var isReadSes=false

    fun checkParity(){
        // Looks at offsets 3, 67, 131 and 195. Because parity is only ANDed and starts true, one
        // failure keeps it false for later calls.
        for(i in 0..3){
            parity=parity && byteList[i*64+3]!=8.toByte()
        }
    }
    fun checkIntegrity(){
        checkParity()
        if(!parity) {
            println("--------------PARITY ERROR. BLOCK SKIPPED-----------")
            return
        }
        // последние два байта блока - crc (младший байт первым)
        val crc=((byteList[255].toUInt() shl 8) +byteList[254].toUByte().toUInt()).toUShort()
        val arr=byteList.subList(0,254).toByteArray()
        // The CRC covers bytes 0..253. On a mismatch the bytes are cleared, so callers see an
        // empty list.
        if (CRC.crc16(arr.asUByteArray())==crc) integrity=true else byteList.clear()
        println(if (integrity) "--------------CRC MATCH-----------" else
            "--------------CRC FALSE-----------")
    }
    var byteList:MutableList<Byte> = mutableListOf()
    var commandList:MutableList<NfcCommand> = mutableListOf()


}
