/*
 * Scans a folder under the public Downloads directory into one of two lists of checkable files:
 * pdfList when the scan includes the pdf extension, and ephList otherwise. generateFileList
 * refills the chosen list in place, newest first, and returns that same list object. The check,
 * delete and mail methods then act on whatever the last scan put there. The delete methods remove
 * files from disk only, so their entries stay in the list until the next scan.
 */
package com.garvimex.eclerk_pharma.presentation.main.files

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl
import com.garvimex.eclerk_pharma.domain.model.CheckedFile
import com.garvimex.eclerk_pharma.presentation.base.BaseViewModel
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.ArrayList
import javax.inject.Inject
import org.apache.commons.io.FileUtils

class FilesViewModel @Inject constructor(val fileService: FileServiceImpl) : BaseViewModel() {

    lateinit var disp: Disposable

    /**
     * Receives FINISHED from getAllFiles once the eph scan has returned.
     */
    var progressMap = MutableLiveData<ProgressEvent>()

    var loadFileMap = MutableLiveData<ProgressEvent>()

    var pdfList: MutableList<CheckedFile> = ArrayList()

    var ephList: MutableList<CheckedFile> = ArrayList()

    fun getAllFiles() {
        generateFileList("eph")
        println("RAZMER:" + ephList.size)
        // postValue lets this run off the main thread; observers get FINISHED only after ephList
        // is filled.
        progressMap.postValue(ProgressEvent.FINISHED)
    }

    fun loadBuffer(file: File): ByteBuffer {
        return fileService.loadFile(file)
    }

    fun generateFileList(vararg exts: String): MutableList<CheckedFile> {
        // Any extension list that contains pdf selects pdfList, so a call with both pdf and eph
        // still fills pdfList. Clearing first keeps results from piling up across calls.
        val list = if (exts.contains("pdf")) pdfList else ephList
        list.clear()

        try {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/garvimex-pharma")
            if (!dir.exists()) {
                dir.mkdir()
            }

            // Searches subfolders too; extensions are matched without a leading dot.
            FileUtils.listFiles(dir, exts, true).forEach {
                list.add(CheckedFile(false, it))
            }

            // Newest files first
            list.sortWith(Comparator { first, second ->
                val diff = first.file.lastModified() - second.file.lastModified()
                // If first was modified at 2000 ms and second at 1000 ms, diff is 1000 and -1 is
                // returned, so first sorts ahead of second.
                if (diff > 0L) -1 else if (diff == 0L) 0 else 1
            })
            println("SIZE PDF:" + pdfList.size)
            println("SIZE EPH:" + ephList.size)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during the scan leaves the caller an empty list rather than a partial
            // one.
            list.clear()
        }

        return list
    }

    fun sendByMail(context: Context) {
        val uris = ArrayList<Uri>()
        var noneChecked = true
        pdfList.forEach {
            if (it.checked) {
                // Only checked entries of pdfList are sent. Each file becomes a content URI
                // through the FileProvider authority so the receiving app can read it.
                val uri = FileProvider.getUriForFile(context, "com.garvimex.eclerk_pharma.fileprovider", it.file)
                if (uri != null) {
                    uris.add(uri)
                }
                // A checked file counts as selected even when no URI was added for it.
                noneChecked = false
            }
        }

        if (noneChecked) {
            Toast.makeText(context, "Не выбраны файлы для отправки!", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent("android.intent.action.SEND_MULTIPLE")
            intent.type = "message/rfc822"
            // ArrayList is Serializable, so the list of URIs fits this putExtra overload.
            intent.putExtra("android.intent.extra.STREAM", uris as Serializable)

            try {
                // If no app can take the intent, the catch shows a toast instead of letting the
                // exception escape.
                context.startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun checkAll(isPdf: Boolean) {
        (if (isPdf) pdfList else ephList).forEach {
            it.checked = true
        }
    }

    fun uncheckAll(isPdf: Boolean) {
        (if (isPdf) pdfList else ephList).forEach {
            it.checked = false
        }
    }

    fun deleteAll(isPdf: Boolean) {
        (if (isPdf) pdfList else ephList).forEach {
            it.file.delete()
        }
    }

    /**
     * Files are removed from disk, but their list entries keep checked set until the list is
     * rebuilt.
     */
    fun deleteChecked(isPdf: Boolean) {
        (if (isPdf) pdfList else ephList).forEach {
            if (it.checked) {
                it.file.delete()
            }
        }
    }
}
