/*
 * Binds one CheckedFile into a list row showing its checkbox state, its name and a date label
 * taken from the file's last-modified time. A tap on the row posts a LOAD action paired with the
 * file to holderLive. Ticking the checkbox writes straight into the bound CheckedFile, so any list
 * holding that same object sees the selection.
 */
package com.garvimex.eclerk_pharma.presentation.main.files

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.CheckedFile
import com.garvimex.eclerk_pharma.presentation.RecyclerItemHolder
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import java.io.File
import kotlin.Pair

class PdfFilesHolder(val view: View) : RecyclerItemHolder<CheckedFile>(view) {

    var holderLive = MutableLiveData<Pair<Actions, File>>()

    override fun initViews(data: CheckedFile) {
        val pdfFile = data.file
        itemView.findViewById<CheckBox>(R.id.checker).isChecked = data.checked
        itemView.findViewById<TextView>(R.id.filename).text = pdfFile.name
        itemView.findViewById<TextView>(R.id.fileDate).text =
                "Дата создания отчета: " + DateTimeHelper.convertFileDate(pdfFile.lastModified())
        itemView.setOnClickListener {
            holderLive.postValue(Pair(Actions.LOAD, pdfFile))
        }
        itemView.findViewById<CheckBox>(R.id.checker).setOnCheckedChangeListener { _, isChecked ->
            data.checked = isChecked
        }
    }

    /**
     * Of these actions, only LOAD is posted by this holder.
     */
    enum class Actions {
        LOAD,
        DELETE,
        PDF,
        XLSX,
        TXT
    }
}
