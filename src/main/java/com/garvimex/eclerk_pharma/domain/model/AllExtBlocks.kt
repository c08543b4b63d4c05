/*
 * Parses 256-byte records into measurement blocks and statistics blocks, gathered in two mutable
 * lists. Every init method returns this, so calls can be chained. init scans a raw dump and keeps
 * only CRC-valid blocks. The NFC variants parse each block's bytes without a CRC check.
 * initNFCArchive and initNFCStat clear their own list first, while the other methods only append.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

class AllExtBlocks {
    var measureBlockList: MutableList<ExtMeasuresBlock> = mutableListOf()
    var statBlockList: MutableList<ExtMeasuresBlock> = mutableListOf()
    /**
     * Offset of block 0 in the dump. Block i starts at 513 + i * 256, so block 2 starts at 1025.
     */
    val position: Int = 513

    fun init(byteBuffer: ByteBuffer): AllExtBlocks {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0..511) {
            byteBuffer.position(position + i * 256)
            val block = ExtMeasuresBlock().init(byteBuffer)
            // A block whose recomputed CRC differs from its stored crc16 is dropped without error,
            // so empty or damaged slots just shorten the lists.
            if (block.calcCrc() == block.crc16) {
                // Only a flag of exactly 1 marks a statistics block; any other value counts as a
                // measurement.
                if (block.isStatBlock.toUInt() != 1u) {
                    measureBlockList.add(block)
                } else {
                    statBlockList.add(block)
                }
            }
        }
        println("Количество блоков запииси: ${measureBlockList.size}")
        println("Количество блоков статистики: ${statBlockList.size}")

        for (statBlock in statBlockList) {
            statBlock.toString()
        }
        return this
    }

    fun initNFC(blockList: List<NFCBlock256>, isStat: Boolean): AllExtBlocks {
        for (block256 in blockList) {
            val byteBuffer = ByteBuffer.wrap(block256.byteList.toByteArray())
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            val block = if (isStat) ExtMeasuresBlock().initStat(byteBuffer) else ExtMeasuresBlock().init(byteBuffer)
            if (isStat) statBlockList.add(block) else measureBlockList.add(block)
        }
        println((if (isStat) "Количество блоков статистики:" else "Количество блоков измерений") + "${if (isStat) statBlockList.size else measureBlockList.size}")
        return this
    }

    fun initNFCArchive(sessionList: List<NFCSession>): AllExtBlocks {
        measureBlockList.clear()
        for (session in sessionList) {
            for (blockArchive256 in session.archiveList) {
                val byteBuffer = ByteBuffer.wrap(blockArchive256.byteList.toByteArray())
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val block = ExtMeasuresBlock().init(byteBuffer)
                measureBlockList.add(block)
            }
            // The RAM block comes after the session's archive blocks, and only for an active
            // session whose RAM block is initialized.
            if (session.isActive && session.isRamInitialized()) {
                val ramBlock = session.ramBlock
                val byteBuffer = ByteBuffer.wrap(ramBlock.byteList.toByteArray())
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val block = ExtMeasuresBlock().init(byteBuffer)
                measureBlockList.add(block)
            }
        }
        println("Количество блоков измерений: ${measureBlockList.size}")
        return this
    }

    fun initNFCStat(sessionList: List<NFCSession>): AllExtBlocks {
        statBlockList.clear()
        for (session in sessionList) {
            val byteBuffer = ByteBuffer.wrap(session.sessBlock.byteList.toByteArray())
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            val block = (ExtMeasuresBlock()).initStat(byteBuffer)
            // Storing the parsed block on the session links each session to its own statistics.
            session.extBlock = block
            statBlockList.add(block)
        }
        println("Количество блоков статистики: ${statBlockList.size}")
        return this
    }

    fun initRAMBlock(byteBuffer: ByteBuffer) {
        // 131585 equals 513 + 512 * 256, the offset just past the last block that init scans. No
        // byte order is set here, so the buffer must already be little-endian.
        byteBuffer.position(131585)
        println("pos:" + byteBuffer.position())
        // Two consecutive blocks: the measure block, then the stat block
        measureBlockList.add(ExtMeasuresBlock().init(byteBuffer))
        statBlockList.add(ExtMeasuresBlock().init(byteBuffer))
    }
}
