/*
 * Builds queues of NFC read commands for one logger session: four commands for the session block,
 * four for each archive block in an index range, and four for a fixed RAM block. Each block is an
 * NFCBlock256 whose NfcCommand entries cover parts 0 to 3, at address (block index shl 2) plus
 * part. The flags isStatReaded and isArchiveReaded make the builders return early.
 * createArchiveCommads reads its range from extBlock, so extBlock must be assigned first. Calling
 * it again appends only the blocks after the last one already queued.
 */
package com.garvimex.eclerk_pharma.domain.model

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger

// highest block index whose address (index shl 2) fits into the 16-bit address field
private const val MAX_BLOCK_INDEX = 0xFFFF shr 2

data class NFCSession(val num: Int){
    var isToRead = false
    var isArchiveReaded = false
    var isStatReaded = false
    var isActive = false
    var archiveList = mutableListOf<NFCBlock256>()
    /**
     * Must be assigned before createArchiveCommads runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var extBlock: ExtMeasuresBlock
    lateinit var sessBlock: NFCBlock256
    lateinit var ramBlock: NFCBlock256


    init {
        println("added $num session to list")
    }

    fun isRamInitialized():Boolean{
        return ::ramBlock.isInitialized
    }

    /**
     * Each call replaces sessBlock with a fresh block. The addresses use 1023 while the session is
     * active, otherwise num; for example, num 5 gives addresses 20 to 23.
     */
    fun createSessionCommand(){
        if(isStatReaded) return
        sessBlock = NFCBlock256(num)
        var part = 0
        do {
            sessBlock.commandList.add(
                NfcCommand(
                    part = part.toByte(),
                    func = 0x21,
                    addr = (part + ((if (isActive) 1023 else num) shl 2)).toShort(),
                    count = 0x00
                )
            )
        } while (++part <= 3)
    }

    fun createArchiveCommads(){
        println("Создание архивных команд сессии $num")
        if(isArchiveReaded) return

        var begInd =  extBlock.statBlock.firstSesInd.toInt()
        var endInd = extBlock.statBlock.lastSesInd.toInt()

        println("BEG:$begInd _______ END:$endInd")

        // A zero end index is derived from the measurement count. For example, 246 measurements
        // with a type other than 3 give 246 / 123 = 2, so with begInd 10, endInd becomes 12.
        if(endInd==0){
            endInd = (extBlock.statBlock.sesMeasNum.toInt() /(if(Logger.nfcBlock.type == 3u)82 else 123))+begInd
            println("END==0 переадресация на $endInd")
        }
        // Resumes after the last queued block; if that equals the end index, nothing new is added.
        if(archiveList.isNotEmpty()) {
            begInd = archiveList.last().sessnum.also { println("Переадресация начала на конец архива = $it") }
            if(begInd == endInd) {
                println("Новых данных не обнаружено")
                return
            }
        }
        // Moves past the already queued block so that it is not requested twice. If the resumed
        // start lies beyond endInd, the range check below adds nothing.
        if(archiveList.isNotEmpty() && begInd<endInd){
            begInd = (begInd + 1).also { println("Новые данные.Переадресация начала на $it") }
        }

        // Blocks begInd through endInd inclusive are queued, because the loop compares before
        // incrementing. For example, 10 to 12 adds three blocks, which is twelve commands in
        // total.
        if(begInd in 0..endInd && endInd <= MAX_BLOCK_INDEX) {
            var currInd = begInd
            do {
                val nfcBlock = NFCBlock256(currInd)
                println("INITIALIZATION BLOCK SESS $num, ADDR $currInd")
                var part = 0
                do {
                    nfcBlock.commandList.add(
                        NfcCommand(
                            part = part.toByte(),
                            func = 0x20,
                            addr = (part + (currInd shl 2)).toShort(),
                            count = 0x00
                        )
                    )
                } while (++part <= 3)
                archiveList.add(nfcBlock)
            } while (currInd++ != endInd)
        }
    }

    /**
     * Replaces ramBlock on every call and returns it. Its four addresses are 0xFFFC to 0xFFFF,
     * which become negative values once converted to Short.
     */
    fun createRAMBlock():NFCBlock256{
        println("Создание команд блока ОЗУ архива сессии $num")
        ramBlock = NFCBlock256(16383)
        var part = 0
        do {
            ramBlock.commandList.add(
                NfcCommand(
                    part = part.toByte(),
                    func = 0x20,
                    // block 16383 starts at address 16383 shl 2
                    addr = (0xFFFC + part).toShort(),
                    count = 0x00
                )
            )
        } while (++part <= 3)
        return ramBlock
    }

}
