/*
 * Reads a data logger through an NFC tag in pass-through mode and fills the shared Progress and
 * Logger singletons with what it gets. readTag and readTag2 each start an IO coroutine that
 * connects through checkPassThrough, reads a header and the device time, reads the settings
 * commands from createCommandList, then reads blocks made of four 64-byte parts. Every transfer
 * goes through exec, which writes a command, waits and reads the answer, while the read loops
 * retry a part until a 64-byte answer arrives that does not echo the request. Retry counters and
 * the current session number live in fields so the catch blocks can report where a read stopped.
 * When Logger.isSameLogger is true, the Progress lists are kept and commands or blocks already
 * read are skipped, so a repeated touch resumes the earlier read.
 */
package com.garvimex.eclerk_pharma.data.source.nfc

import android.nfc.Tag
import android.util.Log

import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl
import com.garvimex.eclerk_pharma.data.source.nfc.core.Ntag_I2C_Commands
import com.garvimex.eclerk_pharma.domain.model.AllExtBlocks
import com.garvimex.eclerk_pharma.domain.model.NFCBlock256
import com.garvimex.eclerk_pharma.domain.model.NFCInfoBlock
import com.garvimex.eclerk_pharma.domain.model.NFCSession
import com.garvimex.eclerk_pharma.domain.model.NfcCommand
import com.garvimex.eclerk_pharma.domain.model.State
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import com.garvimex.eclerk_pharma.utils.ProgressEvent

import io.reactivex.disposables.Disposable

import java.nio.ByteBuffer

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a singleton, every read shares one reader and one set of counters; readTag and readTag2 each
 * start a coroutine that writes these fields without locking.
 */
@Singleton
class NfcServiceImpl @Inject constructor(val fileService: FileServiceImpl) : NfcService {
    /**
     * Set at the start of readTag or readTag2; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reader: Ntag_I2C_Commands
    /**
     * Holds the 40 header bytes read first; they are parsed into the info block and state, then
     * copied to the front of Progress.buffer.
     */
    private lateinit var buffer: ByteBuffer
    /**
     * The block most recently built by a create method; each new block is assigned here before its
     * commands are added.
     */
    lateinit var block256: NFCBlock256
    private var readDisp: Disposable? = null
    /**
     * Milliseconds; bounds the pass-through poll in checkPassThrough and marks a failed command as
     * counted when it took longer than this.
     */
    private val timeout = 500
    /**
     * Settings bytes that exec appends when writeToList is true; only createCommandList clears it,
     * so a resumed read keeps the bytes gathered before.
     */
    private var byteList = mutableListOf<Byte>()
    /**
     * Limits connecting, since readTag calls checkPassThrough up to CON_LIMIT + 1 times, and is
     * also the timeExcCount threshold for the transceive error.
     */
    private val CON_LIMIT = 2
    /**
     * Number of the block or session being read, reported in the error text; distinct from
     * sessNum.
     */
    var sessnum = 0
    /**
     * Attempt counters for the current block and part, reported in the error text.
     */
    var blockTry = 0
    var commandTry = 0
    /**
     * Counted failures within one part; reaching 5 abandons the part and the rest of its block.
     */
    var timeExcCount = 0
    /**
     * Session count taken from the info block; upper bound for the session and block lists.
     */
    var sessNum = 0
    /**
     * Last answer from exec; the read loops test its size and first three bytes.
     */
    var currentBytes = mutableListOf<Byte>()

    /**
     * Builds the session list up to sessNum. For the same logger the list is kept and only
     * sessions numbered above its size are added, e.g. size 3 and sessNum 5 adds sessions 4 and 5,
     * and a sessNum not above the size adds nothing. Only the last session can be active, and only
     * while the logger is writing; every session then rebuilds its commands.
     */
    fun createSessionList() {
        if (!Logger.isSameLogger)
            Progress.sessionList.clear()
        println("SESSION LIST CREATION")
        ((Progress.sessionList.size + 1)..sessNum).forEach {
            Progress.sessionList.add(NFCSession(it))
        }
        Progress.sessionList.forEach { session ->
            session.isActive = Logger.isWriting && session == Progress.sessionList.last()
            session.createSessionCommand()
        }
    }

    /**
     * Builds one stat block per session for readTag2. Block i gets four parts j addressed i*4+j,
     * e.g. block 5 part 2 gives 22. While writing, the last session is left to
     * createCommandSessionRam, so sessNum 3 gives blocks 1 and 2 here and RAM block 3 there.
     */
    fun createCommandSessionList() {
        if (!Logger.isSameLogger) Progress.blockList.clear()

        // An equal size means the list is complete from an earlier read, which also skips adding a
        // second RAM block.
        if (Progress.blockList.size == sessNum) return

        ((Progress.blockList.size + 1)..(if (Logger.isWriting) sessNum - 1 else sessNum)).forEach { i ->
            block256 = NFCBlock256(i)
            Progress.blockList.add(block256)
            (0..3).forEach { j ->
                block256.commandList.add(NfcCommand(j.toByte(),
                    33,
                    (i shl 2 or j).toShort(),
                    0))
            }
        }
        createCommandSessionRam(false)
    }

    /**
     * Adds the block of the session still being written, only while the logger is writing. Its
     * four parts use base 1023, giving 4092..4095 in the block list, or base 16383, giving
     * 65532..65535, which toShort holds as -4..-1, in the archive list, with 32 as the second
     * argument for archive and 33 otherwise.
     */
    fun createCommandSessionRam(isArchive: Boolean) {
        if (!Logger.isWriting) return

        block256 = NFCBlock256(sessNum)
        (if (isArchive) Progress.archiveList else Progress.blockList).add(block256)
        (0..3).forEach { i ->
            block256.commandList.add(NfcCommand(i.toByte(),
                if (isArchive) 32 else 33,
                ((if (isArchive) 16383 else 1023) shl 2 or i).toShort(),
                0))
        }
    }

    /**
     * Builds archive commands from statistics already held in Logger.allExtBlocks, for each stat
     * block that was read; statBlockList[i] must belong to blockList[i], since both are indexed by
     * i. Each gives a range firstSesInd..lastSesInd, and an end of 0 becomes begin plus sesMeasNum
     * divided by 82 for type 3 or 123 otherwise, e.g. begin 10, sesMeasNum 500, type 3 gives 10 +
     * 6 = 16. Each index j gets four parts addressed j*4+k.
     */
    fun createCommandArchiveList() {
        // The archive list survives only for the same logger while a read is in progress.
        if (!Logger.isSameLogger || !Progress.isReading) {
            println("CLEAR")
            Progress.archiveList.clear()
        }
        if (!Progress.isReading && Logger.isAllExtBlockInit && Logger.allExtBlocks.statBlockList.isNotEmpty()) {
            if (Progress.blockList.size > 0)
                (0..Progress.blockList.size - 1).forEach { i ->
                    if (Progress.blockList[i].isReadSes) {
                        var begin =
                            Logger.allExtBlocks.statBlockList[i].statBlock.firstSesInd.toInt()
                        var end =
                            Logger.allExtBlocks.statBlockList[i].statBlock.lastSesInd.toInt()
                        println("BEG:$begin _______ END:$end")
                        if (end == 0) {
                            println("END==0 переадресация на ")
                            end = begin + Logger.allExtBlocks.statBlockList[i].statBlock.sesMeasNum.toInt() /
                                    (if (Logger.nfcBlock.type == 3u) 82 else 123)
                            print(end)
                        }
                        // A range whose begin is above its end adds no blocks.
                        if (begin <= end)
                            (begin..end).forEach { j ->
                                block256 = NFCBlock256(j)
                                Progress.archiveList.add(block256)
                                (0..3).forEach { k ->
                                    block256.commandList.add(NfcCommand(k.toByte(),
                                        32,
                                        (k or (j shl 2)).toShort(),
                                        0))
                                }
                            }
                    }
                }
            // The archive RAM block is added only when the last stat block was read.
            if (Progress.blockList.last().isReadSes)
                createCommandSessionRam(true)
        }
    }

    var testList = mutableListOf<NfcCommand>()
    /**
     * Fills testList with eight fixed commands: second argument 32 with addresses 4..7 for parts
     * 0..3, then 33 at address 7 for each part.
     */
    fun testRequest() {
        testList.clear()
        testList.add(NfcCommand(0, 32, 4, 0))
        testList.add(NfcCommand(1, 32, 5, 0))
        testList.add(NfcCommand(2, 32, 6, 0))
        testList.add(NfcCommand(3, 32, 7, 0))
        testList.add(NfcCommand(0, 33, 7, 0))
        testList.add(NfcCommand(1, 33, 7, 0))
        testList.add(NfcCommand(2, 33, 7, 0))
        testList.add(NfcCommand(3, 33, 7, 0))
    }

    var part = 0 //номер части блока
    /**
     * Reads every block of the archive or block list, counting four progress steps per block.
     * Blocks already integral are passed with their four steps. Otherwise each part is sent until
     * a valid answer arrives; checkIntegrity then decides: with parity set but no integrity, the
     * steps are taken back and the block is reread while connected; without parity the block is
     * left as read.
     */
    fun readBlocks(isArchive: Boolean) {
        Progress.cursor = 0
        Progress.length = 4L * if (isArchive) Progress.archiveList.size else Progress.blockList.size
        Progress.progressSbj.onNext(ProgressEvent.SUBSCRIBE)
        (if (isArchive) Progress.archiveList else Progress.blockList).forEach { block ->
            blockTry = 0
            println("----------------БЛОК-------------${block.sessnum}${if (block.integrity) "УЖЕ ПРОЧИТАНА" else ""}")
            sessnum = block.sessnum
            if (block.integrity) {
                Progress.cursor += 4
                Progress.progressSbj.onNext(ProgressEvent.SUCCESS)
            } else
                do {
                    println("Попытка восстановления № ${++blockTry}")
                    for (command in block.commandList) {
                        commandTry = 0
                        timeExcCount = 0
                        do {
                            var time = System.currentTimeMillis()
                            commandTry++
                            part = command.part.toInt()
                            println("Попытка №$commandTry чтения части №${command.part} ")
                            // If exec throws, currentBytes stays the cleared list, so its size is
                            // not 64 and the loop tries again unless the reader dropped.
                            try {
                                currentBytes.clear()
                                currentBytes = exec(command, false)
                            } catch (e: Exception) {
                                println(reader.isConnected)
                                println("ОШИБКА ЧТЕНИЯ КОМАНДЫ")
                                e.printStackTrace()
                                // Same timing rule as readNFCBlock.
                                if (System.currentTimeMillis() - time < 14 || System.currentTimeMillis() - time > timeout)
                                    timeExcCount++
                                if (timeExcCount >= 5)
                                    // Leaves only the retry loop; the check after it then stops
                                    // sending the remaining parts.
                                    break
                            }
                            // repeat while the answer is incomplete or still echoes the request
                        } while (reader.isConnected && (currentBytes.size != 64 || (currentBytes[0] == command.command[0] && currentBytes[1] == command.command[1] && currentBytes[2] == command.command[2])))
                        // Stops the part loop, so checkIntegrity sees a block holding only the
                        // parts read before.
                        if (timeExcCount >= 5)
                            break
                        block.byteList.addAll(currentBytes)
                        Progress.cursor++
                        Progress.progressSbj.onNext(ProgressEvent.SUCCESS)
                    }
                    block.checkIntegrity()
                    if (block.parity) {
                        println("BREAK")
                        // Takes back the four steps counted for this attempt before the block is
                        // read again.
                        if (!block.integrity) Progress.cursor -= 4
                        if (reader.isConnected && !block.integrity)
                            continue
                        else
                            break
                    } else
                        break
                } while (true)
        }
        // Only the archive pass stamps Logger.fileDate with the current time.
        if (isArchive)
            Logger.fileDate = DateTimeHelper.convertFileDate(System.currentTimeMillis())
    }

    /**
     * Sets the progress length for the archive phase of readTag: four steps per archive block of
     * each session to read and not yet read, plus four for the RAM block of the last session while
     * writing. E.g. sessions with 3 and 2 such blocks and a writing logger give 12 + 8 + 4 = 24.
     */
    fun countProgressLength() {
        Progress.length = 0
        Progress.cursor = 0
        Progress.sessionList.forEach { session ->
            if (!session.isArchiveReaded && session.isToRead) {
                Progress.length += 4 * session.archiveList.size
                println(" Считаем длину ${Progress.length}")
            }
        }
        if (Progress.sessionList.isNotEmpty() && Progress.sessionList.last().isToRead && Logger.isWriting)
            Progress.length += 4
        println("Длина прогресса: ${Progress.length}")
    }

    /**
     * Reads the logger per session on an IO coroutine: connect, header, settings, one stat block
     * per session, then each session's archive blocks, then posting the data. Any exception ends
     * the whole read and becomes Progress.error with the counters.
     */
    override fun readTag(tag: Tag) {
        Progress.log = ""
        Logger.isNFC = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                reader = Ntag_I2C_Commands(tag)
                var t = 0
                var isPassThrough = false
                println("Попытка коннекта: $t")
                // checkPassThrough runs before the limit test, so there are three attempts with
                // 100 ms between them: t goes 0, 1, 2 and the third failure ends the loop, with
                // isPassThrough keeping the last result.
                while (!checkPassThrough().also { isPassThrough = it } && t < CON_LIMIT) {
                    Thread.sleep(100)
                    println("Попытка коннекта: $t")
                    t++
                }
                if (!isPassThrough) {
                    Progress.progressSbj.onNext(ProgressEvent.ERROR_CONNECT)
                    return@launch
                }
                Progress.log += "подключение установлено\n"

                // Keeps bytes 4..43 of the answer, the 40 bytes after a 4-byte prefix, which
                // matches a last argument of 20 at two bytes each.
                buffer = ByteBuffer.wrap(exec(NfcCommand(0, 4, 0, 20),
                    false).subList(4, 44).toByteArray())
                // Bytes 4..7 are read as a big-endian int, ByteBuffer's default order.
                Logger.deviceTime =
                    ByteBuffer.wrap(exec(NfcCommand(0, 3, 0xa, 2), false).subList(4, 8).toByteArray()).int.toLong()
                println("Device time:${Logger.deviceTime}")

                Logger.nfcBlock = NFCInfoBlock().init(buffer)
                Logger.state = State().init(buffer)
                println("Количество сессий" + Logger.nfcBlock.sessNum.toString())
                // Must be set before createSessionList, which uses it as its upper bound.
                sessNum = Logger.nfcBlock.sessNum.toInt()

                // createCommandList reads nfcBlock.type, so it must follow the parse above. For
                // the same logger the commands and byteList stay, and commands already marked
                // isSucc are skipped below, resuming the earlier read.
                if (!Logger.isSameLogger) {
                    createCommandList()
                    Logger.clearAllData()
                }
                createSessionList()//создание списка сессий

                Logger.overrideTpAndSn()
                //изменяем tp и sn

                Progress.commands.forEach { command ->
                    if (command.isSucc)
                        println("адрес ${command.addr}, байт: ${command.count * 2} уже прочитано ")
                    else
                        exec(command, true)
                }

                // Its answer is neither stored nor checked.
                exec(NfcCommand(0, 33, 0, 0), false)
                Progress.log += "считаны структуры настроек\n"

                // Progress.buffer receives the header bytes followed by the settings bytes.
                Progress.buffer.clear()
                Progress.buffer.put(buffer)
                Logger.parseByteBufferNFC(ByteBuffer.wrap(byteList.toByteArray()))
                Progress.buffer.put(byteList.toByteArray())

                Progress.cursor = 0
                // Stat phase: four steps per session.
                Progress.length = 4L * Progress.sessionList.size
                Progress.progressSbj.onNext(ProgressEvent.SUBSCRIBE)

                val date = System.currentTimeMillis()

                Progress.sessionList.forEach { session ->
                    println("--СТАТИСТИКА СЕССИЯ-------------${session.num}${if (session.sessBlock.integrity) "УЖЕ ПРОЧИТАНА" else ""}")
                    sessnum = session.num
                    // An active session is never marked stat-read, so its block is read again on
                    // every read.
                    if (!session.isStatReaded || !session.sessBlock.integrity) {
                        readBlock(session.sessBlock)
                        if (!session.isActive) {
                            session.isStatReaded = true
                        }
                    } else {
                        Progress.cursor += 4
                        Progress.progressSbj.onNext(ProgressEvent.SUCCESS)
                    }
                }
                //создаем экз-р расш класса и наполняем данными о самых общих измерениях
                Logger.allExtBlocks = AllExtBlocks().initNFCStat(Progress.sessionList)

                Progress.sessionList.forEach { session ->
                    if (session.isToRead)
                        session.createArchiveCommads() //создание списка комманд по блоку архива
                }
                // The length is recomputed and SUBSCRIBE sent again so progress starts over for
                // the archive phase.
                countProgressLength()//считаем длину
                Progress.progressSbj.onNext(ProgressEvent.SUBSCRIBE)
                Progress.sessionList.forEach { session ->
                    if (session.isArchiveReaded)
                        println("--АРХИВ СЕССИИ ${session.num} уже прочитан")
                    else if (!session.isArchiveReaded && session.isToRead) {
                        session.archiveList.forEach { block ->
                            if (!block.integrity)
                                readBlock(block)
                            else
                                Progress.cursor += 4
                        }
                        // The session being written is never marked archive-read, so later reads
                        // fetch its new data, and its RAM block is read every time.
                        if (!session.isActive) {
                            session.isArchiveReaded = true
                        } else {
                            readBlock(session.createRAMBlock())
                        }
                    }
                }
                println("Чтение завершено за:${(System.currentTimeMillis() - date) / 1000f} СЕК")
                // Archive data must be folded into allExtBlocks before the data list is built and
                // posted.
                Logger.allExtBlocks.initNFCArchive(Progress.sessionList)
                Logger.createDataListAndPost()
                Progress.progressSbj.onNext(ProgressEvent.FINISHED)
            } catch (e: Exception) {
                // The counters hold the values of the last block and part tried, showing where the
                // read stopped.
                Progress.error = "Сессия=${sessnum};Попытка_сесс=${blockTry};Часть=${part};Попытка_части=${commandTry};"
                // A timeExcCount of 2 or more, e.g. 5 after an abandoned part, picks the
                // transceive error; 0 or 1 gives the loading error.
                Progress.error += if (timeExcCount >= CON_LIMIT)
                    "Ошибка связи с прибором. Превышен интервал ожидания\n"
                else
                    "Ошибка загрузки файла\n"
                Progress.error += Log.getStackTraceString(e)
                Progress.progressSbj.onNext(if (timeExcCount >= CON_LIMIT) ProgressEvent.ERROR_TRANSCIEVE else ProgressEvent.ERROR_LOADING)
                println("ОШИБКА ЧТЕНИЯ МЕТКИ")
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads one block, repeating the whole block while connected and integrity fails. A block
     * without parity after checkIntegrity is returned as is, without retry; otherwise a failed
     * attempt takes back its four progress steps before the reread.
     */
    fun readBlock(block: NFCBlock256) {
        blockTry = 0
        do {
            println("Попытка восстановления № ${++blockTry}")
            readNFCBlock(block)
            block.checkIntegrity()
            if (!block.parity) return
            if (!block.integrity) Progress.cursor -= 4
        } while (reader.isConnected && !block.integrity)
    }

    /**
     * Sends the four part commands in order, retrying each until a 64-byte answer whose first
     * three bytes differ from the request arrives or the reader drops, and appends each answer to
     * the block.
     */
    fun readNFCBlock(block: NFCBlock256) {
        for (command in block.commandList) {
            commandTry = 0
            // Reset per part, so five counted failures are needed within a single part.
            timeExcCount = 0
            do {
                var time = System.currentTimeMillis()
                commandTry++
                part = command.part.toInt()
                println("Попытка №$commandTry чтения части №${command.part} ")
                try {
                    currentBytes.clear()
                    // If exec throws, currentBytes remains the cleared list, so the size test
                    // below forces another try.
                    currentBytes = exec(command, false)
                } catch (e: Exception) {
                    println(reader.isConnected)
                    println("ОШИБКА ЧТЕНИЯ КОМАНДЫ")
                    e.printStackTrace()
                    // Only failures returning within 14 ms or after timeout (500 ms) are counted;
                    // a failure after 200 ms is retried without counting.
                    if (System.currentTimeMillis() - time < 14 || System.currentTimeMillis() - time > timeout)
                        timeExcCount++
                    if (timeExcCount >= 5)
                        // Leaves the retry loop; the check after it ends the block.
                        break
                }
                // repeat while the answer is incomplete or still echoes the request
            } while (reader.isConnected && (currentBytes.size != 64 || (currentBytes[0] == command.command[0] && currentBytes[1] == command.command[1] && currentBytes[2] == command.command[2])))
            // After 5 counted failures the block is left unfinished. Its byteList holds only the
            // parts read before, so checkIntegrity sees a partial block.
            if (timeExcCount >= 5)
                return
            // Parts are appended in order, so byteList grows as four 64-byte parts in part order.
            block.byteList.addAll(currentBytes)
            Progress.cursor++
            Progress.progressSbj.onNext(ProgressEvent.SUCCESS)
        }
    }

    /**
     * Reads through block lists: after the same connect, header and settings steps as readTag, it
     * reads stat blocks from blockList, then archive blocks from archiveList. Archive commands
     * come only from statistics already in Logger.allExtBlocks when createCommandArchiveList runs,
     * so without them the archive list stays empty and only infoPoster is signalled.
     */
    fun readTag2(tag: Tag) {
        Progress.log = ""
        Logger.isNFC = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                reader = Ntag_I2C_Commands(tag)
                var t = 0
                var isPassThrough = false
                println("Попытка коннекта: $t")
                while (!checkPassThrough().also { isPassThrough = it } && t < CON_LIMIT) {
                    Thread.sleep(100)
                    println("Попытка коннекта: $t")
                    t++
                }
                if (!isPassThrough) {
                    Progress.progressSbj.onNext(ProgressEvent.ERROR_CONNECT)
                    return@launch
                }
                Progress.log += "подключение установлено\n"
                buffer = ByteBuffer.wrap(exec(NfcCommand(0, 4, 0, 20),
                    false).subList(4, 44).toByteArray())
                Logger.deviceTime =
                    ByteBuffer.wrap(exec(NfcCommand(0, 3, 0xa, 2), false).subList(4, 8).toByteArray()).int.toLong()
                println("Device time:${Logger.deviceTime}")
                Logger.nfcBlock = NFCInfoBlock().init(buffer)
                Logger.state = State().init(buffer)
                println("Количество сессий" + Logger.nfcBlock.sessNum.toString())
                sessNum = Logger.nfcBlock.sessNum.toInt()
                if (!Logger.isSameLogger) {
                    createCommandList()
                    Logger.clearAllData()
                }
                // Both lists are built while isReading is still false, so createCommandArchiveList
                // may clear and rebuild the archive list.
                createCommandSessionList() // create block list
                createCommandArchiveList()
                Logger.overrideTpAndSn()

                Progress.commands.forEach { command ->
                    if (command.isSucc)
                        println("адрес ${command.addr}, байт: ${command.count * 2} уже прочитано ")
                    else
                        exec(command, true)
                }
                exec(NfcCommand(0, 33, 0, 0), false)
                Progress.log += "считаны структуры настроек\n"
                Progress.buffer.clear()
                Progress.buffer.put(buffer)
                Logger.parseByteBufferNFC(ByteBuffer.wrap(byteList.toByteArray()))
                Progress.buffer.put(byteList.toByteArray())

                val date = System.currentTimeMillis()

                readBlocks(false)
                // isReading is true only during the archive pass and is reset on both the success
                // path and in the catch.
                Progress.isReading = true

                readBlocks(true)
                Progress.isReading = false
                println("------------ЧТЕНИЕ УСПЕШНО ЗАВЕРШЕНО ЗА ${(System.currentTimeMillis() - date) / 1000f} СЕК")
                // The stat blocks are passed with true, the archive blocks with false.
                Logger.allExtBlocks = AllExtBlocks().initNFC(Progress.blockList, true)
                if (Progress.archiveList.size != 0) {
                    Logger.allExtBlocks.initNFC(Progress.archiveList, false)
                    Logger.createDataListAndPost()
                } else {
                    Logger.infoPoster.postValue(true)
                }
                Progress.progressSbj.onNext(ProgressEvent.FINISHED)
            } catch (e: Exception) {
                Progress.error = "Сессия=${sessnum};Попытка_сесс=${blockTry};Часть=${part};Попытка_части=${commandTry};"
                Progress.error += if (timeExcCount >= CON_LIMIT)
                    "Ошибка связи с прибором. Превышен интервал ожидания\n"
                else
                    "Ошибка загрузки файла\n"
                Progress.error += Log.getStackTraceString(e)
                Progress.progressSbj.onNext(if (timeExcCount >= CON_LIMIT) ProgressEvent.ERROR_TRANSCIEVE else ProgressEvent.ERROR_LOADING)
                println("ОШИБКА ЧТЕНИЯ МЕТКИ")
                e.printStackTrace()
                // Cleared here as well, so a failed read does not leave isReading set for the next
                // list build.
                Progress.isReading = false
            }
        }
    }

    /**
     * Sends one command and returns the whole answer, sleeping 17 ms between fast_write and
     * fast_read. A nonzero count marks the command done whatever the answer holds; with
     * writeToList only the data part is kept, e.g. count 29 stores bytes 4..61, 58 bytes. With
     * count 0 and writeToList the whole answer is kept.
     */
    private fun exec(command: NfcCommand, writeToList: Boolean): MutableList<Byte> {
        reader.reader.fast_write(command.command)
        println("REQUEST: ${command.command.copyOf().asUByteArray().toMutableList()}")
        Thread.sleep(17)
        val response = reader.reader.fast_read()
        println("ANSWER: ${response.copyOf().asUByteArray().toMutableList()}")
        if (command.count.toInt() != 0) {
            command.isSucc = true
            if (writeToList) byteList.addAll(response.toMutableList().subList(4, command.count * 2 + 4))
        } else if (writeToList)
            byteList.addAll(response.toMutableList())
        return response.toMutableList()
    }

    /**
     * Rebuilds the settings commands and clears byteList so its bytes line up with them. Each
     * command's third argument is the previous one plus the previous last argument: 100+29=129,
     * 129+29=158, 158+29=187, 187+27=214, 214+4=218, so the requests tile one range. Type 2 adds
     * one more request at 218, type 3 adds two, at 218 and 243, and other types add none.
     */
    private fun createCommandList() {
        Progress.commands.clear()
        byteList.clear()
        Progress.commands.add(NfcCommand(0, 3, 100, 29))
        Progress.commands.add(NfcCommand(1, 3, 129, 29))
        Progress.commands.add(NfcCommand(2, 3, 158, 29))
        Progress.commands.add(NfcCommand(3, 3, 187, 27))
        Progress.commands.add(NfcCommand(0, 3, 214, 4))
        if (Logger.nfcBlock.type == 2u)
            Progress.commands.add(NfcCommand(0, 3, 218, 10))
        else if (Logger.nfcBlock.type == 3u) {
            Progress.commands.add(NfcCommand(0, 3, 218, 25))
            Progress.commands.add(NfcCommand(1, 3, 243, 25))
        }
    }

    /**
     * Opens a fresh connection, closing a live one first, then polls checkPTwritePossible in a
     * busy loop for up to timeout ms and returns true on the first success. A timeout returns
     * false; an exception also returns false and sets Progress.error when the exception has a
     * message.
     */
    fun checkPassThrough(): Boolean {
        try {
            if (!reader.isConnected) reader.connect()
            else {
                reader.close()
                reader.connect()
            }
            val time = System.currentTimeMillis()
            do {
                if (reader.checkPTwritePossible()) {
                    println("Pass Through Mode is ON")
                    return true
                }
            } while (System.currentTimeMillis() - time <= timeout)
            println("Pass Through Mode was OFF, ERROR time out")
        } catch (e: Exception) {
            e.printStackTrace()
            if (e.message != null)
                Progress.error = "Ошибка подключения к устройству. Попробуйте еще раз\n${Log.getStackTraceString(e)}"
            return false
        }
        return false
    }

}
