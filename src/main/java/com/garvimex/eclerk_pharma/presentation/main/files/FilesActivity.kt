/*
 * Shows two file lists on one screen and toggles between them with a switch: a general list that
 * the view model loads asynchronously, and a PDF list built synchronously. onCreate starts the
 * load and observes progressMap, which rebuilds the general list on FINISHED, and loadFileMap,
 * which reports the outcome of a file load. Tapping a general file feeds its bytes to Logger and
 * closes the screen. Tapping a PDF opens it in an external viewer through FileProvider. Menu
 * actions pass the switch state to the view model so it knows which list to act on, then refresh
 * that list.
 */
package com.garvimex.eclerk_pharma.presentation.main.files

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.model.CheckedFile
import com.garvimex.eclerk_pharma.presentation.RecyclerItemAdapter
import com.garvimex.eclerk_pharma.presentation.RecyclerItemAdapter.HolderFactory
import com.garvimex.eclerk_pharma.presentation.base.BaseActivity
import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import kotlinx.android.synthetic.main.activity_files.*
import java.io.File
import javax.inject.Inject

class FilesActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    @Inject
    lateinit var filesViewModel: FilesViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun getLayoutId(): Int {
        return R.layout.activity_files
    }

    /**
     * Replaces the injected filesViewModel with an instance built by viewModelFactory.
     */
    override fun initializeViewModel() {
        filesViewModel = viewModelFactory.create(FilesViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The load result reaches the screen only through progressMap, so the general list stays
        // empty until the observer below sees FINISHED.
        filesViewModel.getAllFiles()
        filesViewModel.progressMap.observe(this, {
            when (it) {
                ProgressEvent.ERROR ->
                    Snackbar.make(root, "Ошибка загрузки файлов!", Snackbar.LENGTH_SHORT).show()

                ProgressEvent.FINISHED -> {
                    updateRecycler(filesViewModel.ephList)
                }

                else -> {

                }
            }
        })
        // The PDF list does not wait for progressMap, because generateFileList returns its result
        // directly.
        updateRecyclerPdf(filesViewModel.generateFileList("pdf"))

        filesViewModel.loadFileMap.observe(this, {
            // The UI work is forced onto the main thread before Toasts are shown or the adapter is
            // rebuilt.
            runOnUiThread {
                when (it) {
                    ProgressEvent.ERROR ->
                        Toast.makeText(this, "Ошибка загрузки файла!", Toast.LENGTH_SHORT).show()

                    ProgressEvent.FINISHED -> {
                        Toast.makeText(this, "Файл успешно загружен", Toast.LENGTH_SHORT).show()
                        updateRecycler(filesViewModel.ephList)
                        // A successful load closes the screen and returns to the caller.
                        finish()
                    }

                    else -> {

                    }
                }
            }
        })

        back.setOnClickListener { finish() }

        // The checked state means PDF mode: recycler2 and send are shown and recycler is hidden.
        // switcher.isChecked is the same flag passed to every view model call in onMenuItemClick.
        switcher.setOnCheckedChangeListener { _, b ->
            recycler2.visibility = if (b) View.VISIBLE else View.GONE
            send.visibility = if (b) View.VISIBLE else View.GONE
            recycler.visibility = if (b) View.GONE else View.VISIBLE
        }

        //переключение на список pdf, если активити запущена с extras
        if (intent.extras != null) {
            println("PROGRAMMATICAL SWITCH TO PDF")
            // performClick flips the switch and fires the listener set just above, so the listener
            // must be attached before this call. It lands in PDF mode only if the switch starts
            // unchecked.
            switcher.performClick()
        }

        menu.setOnClickListener {
            PopupMenu(this, it, 5).apply {
                setOnMenuItemClickListener {
                    onMenuItemClick(it)
                }
                inflate(R.menu.files_menu)
                show()
            }
        }

        // The checked-change listener fires only on a change, so the send button's starting
        // visibility is set here by hand.
        send.visibility = if (switcher.isChecked) View.VISIBLE else View.GONE
        //отправка файлов pdf
        send.setOnClickListener { filesViewModel.sendByMail(this) }
    }

    /**
     * Every call builds a new adapter and layout manager over the given list, replacing whatever
     * recycler2 showed before.
     */
    fun updateRecyclerPdf(list: MutableList<CheckedFile>) {
        recycler2.apply {
            layoutManager =
                LinearLayoutManager(PharmaApp.context, LinearLayoutManager.VERTICAL, false)
            adapter = RecyclerItemAdapter(
                layout = R.layout.holder_file,
                items = list,
                holderFactory = object : HolderFactory {
                    override fun createInstance(view: View): RecyclerView.ViewHolder {
                        val holder = PdfFilesHolder(view).apply {
                            // Each new holder gets its own observer tied to the activity's
                            // lifecycle, and only LOAD actions are acted on.
                            holderLive.observe(this@FilesActivity, {
                                when (it.first) {
                                    PdfFilesHolder.Actions.LOAD -> openPdfFile(it.second)
                                    else -> {
                                    }
                                }
                            })
                        }
                        // Holders are never reused, so each row keeps the observer and bindings
                        // made for it.
                        holder.setIsRecyclable(false)
                        return holder
                    }
                })
        }
    }

    fun openPdfFile(file: File) {
        // This authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws.
        val FILEPROVIDER_AUTHORITY = "com.garvimex.eclerk_pharma.fileprovider"

        val ctx = this@FilesActivity

        val outgoingUri = FileProvider.getUriForFile(
            ctx,
            FILEPROVIDER_AUTHORITY, file
        )

        // Создаем интент и задаем действие
        val intent = Intent(Intent.ACTION_VIEW)

        intent.setDataAndType(outgoingUri, "application/pdf")

        // NO_HISTORY keeps the viewer off the back stack. The read grant lets the viewer open the
        // content URI without storage permission.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(ctx, "pdf-reader не установлен!", Toast.LENGTH_SHORT).show()
        }
    }

    fun updateRecycler(list: MutableList<CheckedFile>) {
        recycler.apply {
            layoutManager =
                LinearLayoutManager(PharmaApp.context, LinearLayoutManager.VERTICAL, false)
            adapter = RecyclerItemAdapter(
                layout = R.layout.holder_file,
                items = list,
                holderFactory = object : HolderFactory {
                    override fun createInstance(view: View): RecyclerView.ViewHolder {
                        val holder = FilesHolder(view).apply {
                            holderLive.observe(this@FilesActivity, {
                                when (it.first) {
                                    FilesHolder.Actions.LOAD -> {
                                        // Logger.id is set before parsing. FilesHolder compares it
                                        // with each file name to highlight the loaded file.
                                        Logger.id = it.second.name
                                        Logger.parseByteBuffer(
                                            filesViewModel.loadBuffer(it.second)
                                        )
                                        // The list is rebuilt with the current ephList before the
                                        // screen closes.
                                        updateRecycler(filesViewModel.ephList)
                                        finish()
                                    }
                                    FilesHolder.Actions.DELETE -> throw NotImplementedError()
                                    else -> {
                                    }
                                }
                            })
                        }
                        holder.setIsRecyclable(false)
                        return holder
                    }
                })
        }
    }

    /**
     * The switch state picks the target list. true means the PDF list (recycler2) and false means
     * the general list (recycler).
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.delete_checked -> {
                filesViewModel.deleteChecked(switcher.isChecked)
                // After a delete, the PDF list is rebuilt synchronously. The general list is
                // reloaded through getAllFiles, and the progressMap observer rebuilds it on
                // FINISHED.
                if (switcher.isChecked) {
                    //update recycler for pdf
                    updateRecyclerPdf(filesViewModel.generateFileList("pdf"))
                } else {
                    //update recycler for other files
                    filesViewModel.getAllFiles()
                }
                return true
            }

            R.id.check_all -> {
                // checkAll changes the items already held by the adapter, so notifyDataSetChanged
                // is enough to redraw the checkboxes without a new adapter.
                filesViewModel.checkAll(switcher.isChecked)
                if (switcher.isChecked) {
                    recycler2.adapter!!.notifyDataSetChanged()
                } else {
                    recycler.adapter!!.notifyDataSetChanged()
                }
                return true
            }

            R.id.uncheck_all -> {
                filesViewModel.uncheckAll(switcher.isChecked)
                if (switcher.isChecked) {
                    recycler2.adapter!!.notifyDataSetChanged()
                } else {
                    recycler.adapter!!.notifyDataSetChanged()
                }
                return true
            }

            R.id.delete_all -> {
                filesViewModel.deleteAll(switcher.isChecked)
                if (switcher.isChecked) {
                    //update recycler for pdf
                    updateRecyclerPdf(filesViewModel.generateFileList("pdf"))
                } else {
                    //update recycler for other files
                    filesViewModel.getAllFiles()
                }
                return true
            }
        }
        // Ids not handled above are reported as not consumed.
        return false
    }
}
