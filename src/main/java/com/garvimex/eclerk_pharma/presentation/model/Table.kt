/*
 * Renders a report into a PDFBox document: the constructor loads three embedded fonts and protects
 * the document, and pages are built by drawing cell grids and text onto the current page content
 * stream. All layout goes through the shared cursor: x moves right across the cells of a row, and
 * y steps down to each row's bottom. When too little room is left, the open stream is closed and
 * createPage starts a fresh A4 page with borders and a page label. drawTitlePage lays out
 * extRowList and rowList, drawGraphAndValues adds the chart image and a two-column list of
 * Logger.reportList values, and saveDocument closes the stream and writes the file, reporting each
 * stage through Progress.
 */
package com.garvimex.eclerk_pharma.presentation.model

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.presentation.model.Cell.Companion.stdHeight
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import kotlin.math.ceil

/**
 * width and height are the page-space extent that every position is computed in. As in PDF, y
 * grows upward, so rows are laid out by lowering cursor.y from height - offsetY.
 */
abstract class Table(val width: Float, val height: Float) {

    var rowList: MutableList<Row>
    var extRowList: MutableList<RowExt>

    var offsetX = 20f
    var offsetY = 20f
    val defDensity = 400f
    /**
     * densityDpi is an Int, so it is multiplied by 3 before the Float division. For example, a
     * densityDpi of 480 gives 1440 / 400 = 3.6, the pixels-per-unit factor used for the chart
     * bitmap.
     */
    val coeff = PharmaApp.context.resources.displayMetrics.densityDpi * 3 / defDensity

    lateinit var reportName: String
    var currentPage = 0

    /**
     * Set only by createPage; any draw call before the first page throws
     * UninitializedPropertyAccessException.
     */
    lateinit var content: PDPageContentStream
    lateinit var page: PDPage
    var hander: Handler

    var document: PDDocument

    var normalPaint: Paint
    var boldPaint: Paint
    var italicPaint: Paint

    val normalFont: PDFont
    var boldFont: PDFont
    var italicFont: PDFont

    /**
     * Shared by all drawing methods; drawTitlePage replaces it with each extra row's own Cursor
     * object, so later moves change that object too.
     */
    var cursor: Cursor

    val accessPermission: AccessPermission
    val protectionPolicy: StandardProtectionPolicy

    /**
     * drawGraphAndValues treats 0 and 1 as session summaries (1 adds violation wording) and 2 as a
     * report without values; any other value yields an empty summary line.
     */
    var printType: Int = 0

    companion object {
        /**
         * Static and lateinit, so it must be assigned before drawGraphAndValues runs, or the first
         * access throws.
         */
        lateinit var chart: LineChart
    }

    init {
        rowList = mutableListOf()
        extRowList = mutableListOf()


        hander = Handler(Looper.getMainLooper())
        document = PDDocument()

        normalPaint = Paint()
        boldPaint = Paint()
        italicPaint = Paint()

        // The fonts' cmaps are read through the loader, so it is set up first.
        PDFBoxResourceLoader.init(PharmaApp.context)
        normalFont = PDType0Font.load(document, PharmaApp.context.assets.open("tnr.ttf"))
        boldFont = PDType0Font.load(document, PharmaApp.context.assets.open("tnrb.ttf"))
        italicFont = PDType0Font.load(document, PharmaApp.context.assets.open("tnri.ttf"))

        cursor = Cursor()

        // Used as the saved PDF's file name, and calcTextX uses it to pick the size-14 width for
        // title text.
        reportName = "${Logger.fileName}_${DateTimeHelper.getSystemFullDate(System.currentTimeMillis())}"

        // Document may be printed but not modified or copied
        accessPermission = AccessPermission()
        accessPermission.setCanModify(false)
        accessPermission.setCanExtractContent(false)
        accessPermission.setCanPrint(true)
        accessPermission.setCanPrintDegraded(true)
        accessPermission.setReadOnly()
        // The owner password is a fresh random UUID string for each Table.
        protectionPolicy =
            StandardProtectionPolicy(UUID.randomUUID().toString(), "", accessPermission)
        document.protect(protectionPolicy)

        normalPaint.setTextSize(12F)


    }

    abstract fun createRowList()

    abstract fun printTitleList()

    /**
     * Mutable position holder; assigning a Cursor shares the object rather than copying its
     * values.
     */
    class Cursor {
        var x = 0f
        var y = 0f


    }

    fun printTable() {

        // Debug dump to standard output; println("\n") prints the newline plus its own, leaving a
        // blank line after each row.
        rowList.forEach { row ->

            row.cellList.forEach { cell ->

                print("${cell.value} ")
            }

            println("\n")
        }

    }

    /**
     * Estimates the page count. For example, 34 rows give ceil((34 + 6) / 40) = 1, and 100 report
     * entries give 1 + ceil(72 / 78) = 2, so the result is 3.0. Report lists of 28 or fewer count
     * as one page.
     */
    fun calcPages(): Double {

        val costPerPage = 40
        val costPerPageValues = 78
        val costOfMainPage = 28

        val remains = (rowList.size + 6) / costPerPage.toDouble()

        val remainsValues = if (Logger.reportList.size > costOfMainPage){
            1 + ceil((Logger.reportList.size - costOfMainPage) / costPerPageValues.toDouble())

        } else 1.0

        return ceil(remains) + remainsValues
    }

    /**
     * Starts a new A4 page and stream but does not close the previous stream, so the loops that
     * call it close content first. The cursor goes to the top-left inner corner, and the positive
     * page number is posted as progress.
     */
    fun createPage() {

        currentPage += 1

        Progress.reportPoster.postValue(currentPage)

        cursor.y = height - offsetY
        cursor.x = offsetX

        page = PDPage(PDRectangle.A4)
        content = PDPageContentStream(document, page)
        document.addPage(page)
        content.setFont(normalFont, 12F)

        drawPageBorders()

        drawNumPage()

    }

    /**
     * getStringWidth returns 1/1000 em units, so /1000 * 12 gives the width at the 12-point font
     * set in createPage. Halving it centres the label, which sits 5 units above the top border in
     * the margin.
     */
    fun drawNumPage() {

        content.beginText()
        content.newLineAtOffset(
            width / 2 - normalFont.getStringWidth("стр. $currentPage ${Logger.fileName}") / 1000 * 12 / 2,
            height - offsetY + 5
        )

        content.showText("стр. $currentPage ${Logger.fileName}")
        content.endText()

    }

    /**
     * Frames the page with a rectangle inset by offsetX and offsetY on each side.
     */
    fun drawPageBorders() {

        content.drawLine(offsetX, height - offsetY, width - offsetX, height - offsetY)
        content.drawLine(width - offsetX, offsetY, width - offsetX, height - offsetY)
        content.drawLine(offsetX, offsetY, width - offsetX, offsetY)
        content.drawLine(offsetX, offsetY, offsetX, height - offsetY)

    }

    /**
     * Builds the chart page and the values pages, and expects Logger.dataList to be non-empty. The
     * chart is hidden and resized to page size times coeff to render the bitmap, then the original
     * size is restored on the main thread. Text labels follow, then the summary line(s), then the
     * values grid, which fills the left column, then the right, then a new page.
     */
    fun drawGraphAndValues() {

        createPage()

        chart.visibility = View.INVISIBLE
        // Multiplying page units by coeff makes the bitmap sharper; the image is later drawn at w
        // / coeff by h / coeff to return to page units.
        chart.viewPortHandler.setChartDimens(
            (width - offsetY * 3) * coeff,
            (height / 2 * coeff)
        )
        chart.fitScreen()
        chart.blockOnSizeChange = true

        // The chart size is captured now, after the resize, and is used both for the drawn image
        // size and for the later onSizeChanged call.
        val w = chart.viewPortHandler.chartWidth
        val h = chart.viewPortHandler.chartHeight

        println("GET BITMAP")

        val chartBitmap = chart.getChartBitmap(
            ((width - offsetX * 3) * coeff).toInt(),
            (height / 2 * coeff).toInt()
        )
        println("GET BITMAP DONE")

        chart.blockOnSizeChange = false
        // Restore the on-screen chart size once the bitmap is taken
        Handler(Looper.getMainLooper()).post {
            chart.onSizeChanged(chart.w, chart.h, w.toInt(), h.toInt())
            chart.visibility = View.VISIBLE
        }
        // The bitmap goes through a PNG file in the external cache because createFromFile reads
        // from a path; PNG is lossless, so the quality argument 50 has no effect.
        val chartFile = File("${PharmaApp.context.externalCacheDir}/graph.png")
        val fos = FileOutputStream(chartFile)
        chartBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
        fos.close()

        val ximage =
            PDImageXObject.createFromFile("${PharmaApp.context.externalCacheDir}/graph.png", document)
        content.drawImage(
            ximage,
            (offsetX * 1.5f),
            (height / 2 - offsetY * 3),
            w / coeff,
            h / coeff
        )

        content.beginText()
        content.newLineAtOffset(
            width / 2 - normalFont.getStringWidth("График температуры") / 1000 * 12 / 2,
            height - (offsetY) * 2
        )
        content.showText("График температуры")
        content.endText()


        content.beginText()
        content.newLineAtOffset(
            (offsetX) * 2,
            height - offsetY * 3
        )
        content.showText("T,°C")
        content.endText()

        content.beginText()
        content.newLineAtOffset(
            (offsetX) * 2,
            height / 2 - offsetY * 3 - 10
        )
        // first() and last() throw NoSuchElementException if dataList is empty.
        content.showText(Logger.dateToString(Logger.dataList.first().date))
        content.endText()

        content.beginText()
        content.newLineAtOffset(
            width - (offsetX) * 2 - normalFont.getStringWidth(Logger.dateToString(Logger.dataList.last().date)) / 1000 * 12,
            height / 2 - offsetY * 3 - 10
        )
        content.showText(Logger.dateToString(Logger.dataList.last().date))
        content.endText()

        content.beginText()
        content.newLineAtOffset(
            width / 2 - normalFont.getStringWidth("Дата и время") / 1000 * 12 / 2,
            height / 2 - offsetY * 3 - 10
        )
        content.showText("Дата и время")
        content.endText()

        cursor.x = offsetX
        // Subtracting the remainder modulo stdHeight snaps the position to a multiple of
        // stdHeight. For example, if height / 2 - offsetY * 3 were 361 and stdHeight 15, 1 is
        // removed so the line lands on 360 - offsetY - 15.
        cursor.y = height / 2 - offsetY * 4 - (height / 2 - offsetY * 3) % stdHeight - stdHeight

        val filterString = Filter.createSessionString(Logger.sessionList)

        println("Резалт: $filterString")
        // For printType 0 or 1, Filter's "all" and "none" results get fixed sentences, and any
        // other result is listed as sessions. For printType 1 on loggers other than F1, the
        // violation suffix is appended to the same sentence.
        var goodString =
            when (printType) {
                0, 1 -> when (filterString) {
                    "all" -> "В таблице представлены данные по всем сессиям${if (printType == 1 && Logger.loggerType != Logger.TYPES.F1) ", c нарушениями" else ""}"
                    "none" -> "Согласно выбору сессий, отчет сформирован без значений"
                    else -> "В таблице представлены данные по сессиям: $filterString${if (printType == 1 && Logger.loggerType != Logger.TYPES.F1) ", c нарушениями" else ""}"
                }

                else -> ""
            }

        val violationString =
            if (printType == 1 && filterString != "none" && Logger.loggerType == Logger.TYPES.F1) {
                goodString += ","
                "вышедшие за пороги: ${Filter.createLimitsString()}"
            } else ""

        // printType 2 replaces any sentence built above, since the when branch already gave "".
        if (printType == 2) {
            goodString = "Согласно настройкам, отчет сформирован без значений"
        }

        content.beginText()
        content.newLineAtOffset(
            width / 2 - normalFont.getStringWidth(goodString) / 1000 * 12 / 2,
            cursor.y
        )
        content.showText(goodString)
        content.endText()

        if (violationString.isNotBlank()) {

            cursor.y -= stdHeight

            content.beginText()
            content.newLineAtOffset(
                width / 2 - normalFont.getStringWidth(violationString) / 1000 * 12 / 2,
                cursor.y
            )
            content.showText(violationString)
            content.endText()

        }

        cursor.x = offsetX
        // Three rows below the snapped grid line, leaving room for the summary lines before the
        // values header.
        cursor.y =
            height / 2 - offsetY * 3 - (height / 2 - offsetY * 3) % stdHeight - stdHeight * 3

        // Values are laid out in two columns; column 1 is the right half of the page
        var column = 0
        var isFirstPage = true

        if (Logger.reportList.isNotEmpty()) drawValuesHeader()

        // Each entry becomes one row of four cells: session, date, temperature, and a violation
        // cell whose text depends on the logger type (empty for types other than FI and FA).
        Logger.reportList.forEach {

            val st = 0.7f
            val m = 1.5f
            val stm = 1.1f

            val vCellList = mutableListOf<Cell>(
                Cell("${it.sessNum}", st),
                Cell(Logger.dateToString(it.date), m),
                Cell("${Logger.measToFloat(it.value)}", st),
                Cell(
                    when (Logger.loggerType) {
                        Logger.TYPES.FI -> Logger.parseViolationRange(it.value.bByteFarmaI)
                        Logger.TYPES.FA -> Logger.parseViolationUpDown(it.value.measure)

                        else -> ""
                    }, stm
                )
            )

            vCellList.forEach {
                it.computeXY(cursor)
                cursor.x = it.x2
                drawCellBorders(it)
                printCellText(it)
            }

            // x returns to the current column's left edge, either the left inner edge or the page
            // middle; y drops to the bottom of the row just drawn.
            cursor.x = offsetX + column * (width - offsetX * 2) / 2
            cursor.y = vCellList[0].y2

            // When the right column runs out of room, a new page starts with a header and returns
            // to the left column. When the left column runs out, the layout jumps to the right
            // column on the same page.
            if (checkForNewPage() && column == 1) {
                content.close()
                createPage()
                drawValuesHeader()

                column = 0
                isFirstPage = false
            }else if(checkForNewPage()){
                cursor.x = width / 2
                cursor.y = if(isFirstPage) {
                    // On the first page, the right column starts one row lower than the left one
                    // did, below the shared header row. On later pages it starts one stdHeight
                    // under the top border.
                    height / 2 - offsetY * 3 - (height / 2 - offsetY * 3) % stdHeight - stdHeight * 4
                } else {
                    height - offsetY - stdHeight
                }
                column = 1
            }

        }

        content.close()

    }

    /**
     * Draws one header row that spans both value columns: the do-while runs twice, adding eight
     * cells in all to the same list before any are drawn. The local column counter is separate
     * from drawGraphAndValues's column variable.
     */
    fun drawValuesHeader() {

        var column = 0;
        val valuesHeaderList: MutableList<Cell> = mutableListOf<Cell>()

        // Header is drawn twice, once per column
        do {

            val st = 0.7f
            val m = 1.5f
            val stm = 1.1f

            valuesHeaderList.apply {
                add(Cell("Сессия", st))
                add(Cell("Дата и время", m))
                add(Cell("Т, °C", st))
                add(
                    Cell(
                        when (Logger.loggerType) {
                            Logger.TYPES.FI -> "Диап. наруш."
                            Logger.TYPES.FA -> "Нарушение"
                            else -> ""
                        }, stm
                    )
                )
                column++
            }
        } while (column <= 1)

        valuesHeaderList.forEach {
            it.computeXY(cursor)
            cursor.x = it.x2
            drawCellBorders(it)
            printCellText(it)
        }

        cursor.x = offsetX
        cursor.y = valuesHeaderList[0].y2

    }

    fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
        // use closes both streams even if read or write throws; read returns -1 at end of stream,
        // which ends the loop.
        inputStream.use { input ->
            val outputStream = FileOutputStream(outputFile)
            outputStream.use { output ->
                val buffer = ByteArray(4 * 1024) // buffer size
                while (true) {
                    val byteCount = input.read(buffer)
                    if (byteCount < 0) break
                    output.write(buffer, 0, byteCount)
                }
                output.flush()
            }
        }
    }

    /**
     * Expects an open stream from createPage and closes it at the end. The logo asset is copied to
     * the cache so createFromFile can read it from a path.
     */
    fun drawTitlePage() {

        val logoFile = File("${PharmaApp.context.externalCacheDir}/logo.png")
        val inputStream: InputStream = PharmaApp.context.assets.open("logo.png")
        copyStreamToFile(inputStream, logoFile)
        val ximage =
            PDImageXObject.createFromFile(logoFile.path, document)
        content.drawImage(
            ximage,
            (offsetX * 3 - 5),
            (height - offsetY - stdHeight * 2),
        )

        for (extRow in extRowList) {

            // Each extra row carries its own starting position, so these rows can be placed freely
            // instead of stacking.
            cursor = extRow.cursor

            for (cell in extRow.cellList) {

                cell.computeXY(cursor)

                cursor.x = cell.x2

                drawCellBorders(cell)

                printCellTitleText(cell)

            }

        }

        cursor.x = offsetX
        // last() throws if extRowList is empty; the main rows start two rows below the last extra
        // row.
        cursor.y = extRowList.last().cursor.y - stdHeight * 2

        for ((i, row) in rowList.withIndex()) {

            for (it in row.cellList) {

                it.computeXY(cursor)

                cursor.x = it.x2

                drawCellBorders(it)

                printCellTitleText(it)
            }

            cursor.x = offsetX
            cursor.y = row.cellList[0].y2

            // No page break after the final row, so no empty page is left open.
            if (i != rowList.size - 1 && checkForNewPage()) {
                content.close()
                createPage()
            }
        }

        content.close()

    }

    /**
     * Picks the font size used to measure text for centring: 14 for text containing reportName or
     * "отчет" (case-insensitive), 10 for "EClerk" (case-insensitive) or "Терморег"
     * (case-sensitive), otherwise 12. For example, with x1 100, x2 200 and a width of 500 units at
     * size 12, the result is 100 + (100 - 6) / 2 = 147.
     */
    fun calcTextX(cell: Cell, value: String): Float {
        val fontSize =
            if (!value.contains(reportName, true) && !value.contains("отчет", true)) {
                if (!value.contains("EClerk", true) && !value.contains("Терморег", false)) 12 else 10
            } else 14

        return cell.x1 + (cell.x2 - cell.x1 - normalFont.getStringWidth(value) / 1000 * fontSize) / 2
    }

    /**
     * Splits the value on line breaks and draws each line one stdHeight lower than the previous
     * one. The first matching keyword picks the bold, italic or normal font. Text containing "ДА!"
     * is red; all other text resets the fill colour to black, so the colour does not carry over.
     */
    fun printCellTitleText(cell: Cell) {

        val cl = cell.value.split("\n")
        val halfStdHeigth = stdHeight / 2

        if (cell.value.contains("ОТЧЁТ", false)) {
            content.setFont(boldFont, 14F)
        } else if (cell.value.contains("EClerk", true)) {
            content.setFont(boldFont, 10F)
        } else if (cell.value.contains("ДА!", false) || cell.value.contains("НЕТ", false)) {
            content.setFont(boldFont, 14F)
        } else if (cell.value.contains("Нарушения", false)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("профиль", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("настройки", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("результаты", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("по сессиям", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("по нарушениям", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("результаты", true)) {
            content.setFont(boldFont, 12F)
        } else if (cell.value.contains("стр.", true)) {
            content.setFont(italicFont, 12F)
        } else {
            content.setFont(normalFont, 12F)
        }

        if (cell.value.contains("ДА!", false)) content.setNonStrokingColor(255, 0, 0)
        else content.setNonStrokingColor(0, 0, 0)

        for (i in cl.indices) {
            content.beginText()
            // The baseline sits 5 units above the bottom of each line's slot; cells containing
            // "стр." are lowered another half row.
            content.newLineAtOffset(
                calcTextX(cell, cl[i]),
                cell.y1 - stdHeight * i - stdHeight + 5 - if (cell.value.contains(
                        "стр.",
                        true
                    )
                ) halfStdHeigth else 0f
            )
            content.showText(cl[i])
            content.endText()
        }

    }

    /**
     * Single-line text that uses whatever font and colour were last set on the stream.
     */
    fun printCellText(cell: Cell) {

        content.beginText()
        content.newLineAtOffset(calcTextX(cell, cell.value), cell.y1 - stdHeight + 5)
        content.showText(cell.value)
        content.endText()

    }

    fun drawCellBorders(cell: Cell) {

        content.drawLine(cell.x1, cell.y1, cell.x1, cell.y2)
        content.drawLine(cell.x2, cell.y1, cell.x2, cell.y2)
        content.drawLine(cell.x1, cell.y1, cell.x2, cell.y1)
        content.drawLine(cell.x1, cell.y2, cell.x2, cell.y2)

    }

    /**
     * True when the space left above the bottom margin is under one row. For example, with offsetY
     * 20, a cursor at y 35 leaves 15, so any stdHeight above 15 forces a break.
     */
    fun checkForNewPage() = cursor.y - offsetY < stdHeight

    /**
     * Writes the report to a garvimex-pharma folder in the public Downloads directory, named
     * reportName.pdf.
     */
    fun saveDocument() {

        // Progress -1 marks saving, -2 marks done and -4 a failed save. Positive values are page
        // numbers.
        Progress.reportPoster.postValue(-1)

        val dirPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/garvimex-pharma/"
        val dir = File(dirPath)
        // mkdir creates only the last path level and its result is not checked.
        if (!dir.exists()) {
            dir.mkdir()
        }

        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/garvimex-pharma/$reportName.pdf"

        val file = File(path)

        try {
            // The current page stream is closed before saving.
            content.close()

            document
                .save(file)

            document.close()

            println("REPORT DONE")

            Progress.reportPoster.postValue(-2)

        } catch (e: Exception) {
            e.printStackTrace()
            // The document is released on failure as well, and then -4 is posted.
            document.close()
            Progress.reportPoster.postValue(-4)
        }


    }


}
