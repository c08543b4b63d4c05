/*
 * Binds one CheckedFile row, showing its name, checkbox state and modification date, and
 * highlights it when Logger.id equals the file name. A row tap is posted as a (LOAD, file) pair on
 * holderLive, which FilesActivity observes. Checkbox toggles are written back into the
 * CheckedFile, which FilesActivity refreshes after the view model's check and uncheck calls.
 */
package com.garvimex.eclerk_pharma.presentation.main.files

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.CheckedFile
import com.garvimex.eclerk_pharma.presentation.RecyclerItemHolder
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import kotlinx.android.synthetic.main.holder_file.view.*
import java.io.File

class FilesHolder (val view: View): RecyclerItemHolder<CheckedFile>(view) {

    var holderLive = MutableLiveData<Pair<Actions, File>>()

    override fun initViews(data: CheckedFile) {
        itemView.filename.text = data.file.name
        itemView.checker.isChecked = data.checked

        itemView.setOnClickListener {
            holderLive.postValue(Pair(Actions.LOAD, data.file))
        }

        if(Logger.id==data.file.name) itemView.setBackgroundColor(itemView.resources.getColor(R.color.grey2)) //highlight the currently loaded file

        // lastModified() is in milliseconds and is divided by 1000 before conversion. For example,
        // 1_700_000_000_123 ms becomes 1_700_000_000 s.
        itemView.fileDate.text = "Дата загрузки файла: ${DateTimeHelper.convertFullDateExcel(data.file.lastModified()/1000)}"

        itemView.checker.setOnCheckedChangeListener { buttonView, isChecked ->
            data.checked = isChecked
        }

    }

    enum class Actions{
        LOAD,
        DELETE,
        PDF, XLSX, TXT
    }

}
