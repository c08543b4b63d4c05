/*
 * Loads a file through UsbRepository, parses it into Logger and saves it back through the
 * repository. The direct buffer is shared across loads and is cleared on subscribe. Each emitted
 * stream is copied into bArray, and a newline byte plus the whole array are written into the
 * buffer. When Progress holds a configuration, the buffer is parsed, the load time is stamped and
 * the buffer is saved. On completion a toast is posted to the main looper so it can be shown
 * whatever thread completes the stream; its text depends on Progress.isNull. Errors push
 * ERROR_LOADING to Progress instead.
 */
package com.garvimex.eclerk_pharma.domain.usecase

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.domain.repository.UsbRepository
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.Const
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject

class UsbUseCase @Inject constructor(
    private val repository: UsbRepository
) {
    public var trigger: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds one file; bytes past Const.archSize are cut off.
     */
    var bArray = ByteArray(Const.archSize)
    /**
     * Each emission puts 1 + Const.archSize bytes here, so capacity must cover that or put throws
     * BufferOverflowException.
     */
    var buffer = ByteBuffer.allocateDirect(132097)
    val charset: Charset = Charset.forName("windows-1251")

    /**
     * Leaves buffer and bArray alone; the next readFile resets them.
     */
    fun clearVars() {
        infoList.clear()
        Progress.clear()
    }

    private lateinit var block: FIND
    private var infoList = mutableListOf<String>()
    private var id = 1
    private var sdf = SimpleDateFormat("dd.MM.yyyy HH:mm")

    init {
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
    }


    fun readFile() {
        repository.readFile()
            .doOnComplete {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        PharmaApp.context, if (Progress.isNull) "Прибор не конфигурирован. Воспользуйтесь ПО ПК"
                    else "Файл успешно загружен", Toast.LENGTH_SHORT    ).show()
                }
            }
            .doOnSubscribe { buffer.clear() }
            .map {
                // a newline byte followed by the raw file contents, read until the array is full or
                // the file ends; the array is cleared first so that no bytes of an earlier file stay
                bArray.fill(0)
                var count = 0
                do {
                    val read = it.read(bArray, count, bArray.size - count)
                    // read returns -1 at end of stream, which ends the loop without changing
                    // count.
                    if (read > 0) count += read
                } while (read > 0 && count < bArray.size)
                buffer.put('\n'.toByte())
                // The whole array is copied, padding included: a 100-byte file gives one newline,
                // 100 bytes, then Const.archSize - 100 zeros.
                buffer.put(ByteBuffer.wrap(bArray))
            }
            .subscribe({
                // This checks the same flag the completion toast uses, so an unconfigured device
                // is neither parsed nor saved.
                if (Progress.isNull) {
                    return@subscribe
                }
                // put returns the shared buffer itself; rewinding lets parsing start at the
                // leading newline.
                it.position(0)
                println("CAPACITY${it.capacity()}")
                Logger.parseByteBuffer(it)
                Logger.fileDate = DateTimeHelper.convertFileDate(System.currentTimeMillis())
                // Parsing moved the position; the save flips the buffer, so the whole file must lie
                // before the position.
                it.position(it.capacity())
                // The repository receives the shared buffer, which the next subscription clears.
                repository.saveFile(it)
            }, {
                it.printStackTrace()
                // No toast is shown here, because doOnComplete runs only on normal completion.
                Progress.progressSbj.onNext(ProgressEvent.ERROR_LOADING)
            })
    }

    enum class FIND {
        DIVIDER, DATA, INFO
    }

    enum class TYPES {
        INFO,
        ALL
    }

}
