/*
 * Checks the files layer against singleton state: FileServiceImpl's save and load round trip,
 * FilesViewModel's listing of the Downloads subfolder, and Table.calcPages. Saving takes its name
 * from Logger.fileName and reports it back in Logger.id, so the test sets one before saving and
 * reads the other after.
 */
package com.garvimex.eclerk_pharma

import android.os.Environment
import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl
import com.garvimex.eclerk_pharma.domain.model.Data
import com.garvimex.eclerk_pharma.domain.model.Measure
import com.garvimex.eclerk_pharma.presentation.main.files.FilesViewModel
import com.garvimex.eclerk_pharma.presentation.model.Table
import com.garvimex.eclerk_pharma.presentation.model.Row
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.Const
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

/** Saving, loading and listing the kept files, and the report's page count. */
@RunWith(RobolectricTestRunner::class)
class FilesRulesTest {
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "garvimex-pharma")

    @Test
    fun aDownloadIsSavedUnderTheLoggerNameAndLoadedBack() {
        Logger.fileName = "fi000042"
        val bytes = ByteArray(1000) { it.toByte() }
        // The buffer has room for 2000 bytes but only 1000 are put, and the saved file holds
        // exactly those 1000, so save stops at the buffer's position.
        FileServiceImpl().save(ByteBuffer.allocate(2000).put(bytes))
        val saved = File(Const.directory, Logger.id)
        assertTrue(Logger.id.matches(Regex("fi000042_\\d{8}_\\d{6}\\.eph")))
        assertArrayEquals(bytes, saved.readBytes())
        val loaded = FileServiceImpl().loadFile(saved)
        // loadFile gives a buffer of capacity 132097 whatever the file size: the 1000 file bytes
        // lead and the other 131097 are zero.
        assertEquals(132097, loaded.capacity())
        assertArrayEquals(bytes + ByteArray(132097 - 1000), loaded.array())
    }

    @Test
    fun listsAreNewestFirstAndSplitByExtension() {
        File(folder, "old").mkdirs()
        File(folder, "a.eph").apply { writeText("a"); setLastModified(1_000_000) }
        // Kept in a subfolder to show that the listing reaches below the top folder.
        File(folder, "old/b.eph").apply { writeText("b"); setLastModified(2_000_000) }
        File(folder, "c.eph").apply { writeText("c"); setLastModified(3_000_000) }
        File(folder, "d.pdf").writeText("d")
        val model = FilesViewModel(FileServiceImpl())
        // Newest lastModified first: c at 3,000,000, b at 2,000,000, a at 1,000,000.
        assertEquals(listOf("c.eph", "b.eph", "a.eph"), model.generateFileList("eph").map { it.file.name })
        assertEquals(listOf("d.pdf"), model.generateFileList("pdf").map { it.file.name })
        assertEquals(3, model.ephList.size)
    }

    @Test
    fun pagesCountTheTitleRowsThenTheValuesTwentyEightOnTheChartPageAndSeventyEightAfter() {
        val table = object : Table(595f, 844f) {
            override fun createRowList() {}
            override fun printTitleList() {}
        }
        table.rowList.addAll(List(34) { Row(emptyList()) })
        Logger.reportList = MutableList(100) { Data(0u, Measure(), 1u) }
        // 34 title rows with 100 values give 3 pages; 35 rows with 28 values give 3 as well.
        assertEquals(3.0, table.calcPages(), 0.0)
        Logger.reportList = MutableList(28) { Data(0u, Measure(), 1u) }
        table.rowList.add(Row(emptyList()))
        assertEquals(3.0, table.calcPages(), 0.0)
    }
}
