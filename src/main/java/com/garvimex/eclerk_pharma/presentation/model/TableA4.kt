/*
 * Builds a one-off A4 PDF report for a temperature logger: the constructor does the whole job,
 * from sizing the grid to saving the document. First come the title-page rows (extRowList) and
 * then the body table rows (rowList), all filled from the shared Logger singleton. The body is
 * used to count pages, and that count is written back into the title rows. Pages, the title page,
 * the chart with value tables, and the saved file follow in that order. The builder methods share
 * one mutable `list` field, and each one replaces it with a fresh list before filling it.
 */
package com.garvimex.eclerk_pharma.presentation.model

import android.os.Handler
import android.os.Looper
import com.github.mikephil.charting.listener.InDrawListener
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.DateTimeHelper

/**
 * The page is 595 by 844 points. isNFC chooses between NFC block data and file or data-list data
 * in several rows.
 */
class TableA4(printTp: Int, val isNFC: Boolean) : Table(595F, 844F) { // A4 595x844
    /**
     * Scratch list that every builder reassigns to a new MutableList before adding cells. Rows
     * built earlier keep their own list, so reassigning the field never changes them.
     */
    lateinit var list: MutableList<Cell>

    init {
        printType = printTp

        // Cell sizing lives in shared Cell fields rather than per instance, so it must be set
        // before any row is built. The cursor positions below read Cell.stdHeight and
        // Cell.stdWidth directly. For example, if offsetY were 22, stdHeight would be (844 - 44) /
        // 40 = 20 points per grid row.
        Cell.height = height
        Cell.stdWidth = (width - offsetX * 2) / 5 // пять столбцов
        Cell.stdHeight = (height - offsetY * 2) / 40 // сорок строк

        Cell.offsetX = offsetX
        Cell.offsetY = offsetY

        chart.inDrawListener = null
        chart.inDrawListener = object : InDrawListener {
            override fun onDrawBegin() {

            }

            override fun onDrawEnd() {
                println("onDrawEnd")
            }

        }

        val handler = Handler(Looper.getMainLooper())
        // Posted to the main looper, so the highlight reset and zoom reset run later as a separate
        // message, not in between the numbered steps below.
        handler.post {
            chart.highlightValue(null, true)
            chart.fitScreen()
        }

        // 1 Фильтрация данных по типу сохранённых данных (если это необходимо)
        Logger.filterByWriteType(printType)

        // 2 сначала создание расширенной версии
        createExtRowList()
        // 3 Затем создание обычной версии
        createRowList()

        // 4 Определение количества страниц с обычной версией
        val numOfPage = calcPages().toInt()
        // The page count is only known after createRowList has produced the body rows. That is why
        // the title rows are built first with a placeholder and patched afterwards.
        Progress.maxPages = numOfPage

        // 5 Вставка числа страниц в расширенную версию
        val header = extRowList[0].cellList[1]
        // extRowList[0] has to be the report row and its second cell the "на 20 стр." placeholder.
        // Reordering createExtRowList would overwrite a different cell.
        val newHeaderName = "на $numOfPage стр."
        header.value = newHeaderName

        // 6 Создание всех страниц
        createPage()

        // 7 Помещение расширенной версии на первой странице

        drawTitlePage()

        // The width switches from five to eight columns only after the pages and the title page
        // exist. From here on it applies to drawGraphAndValues, whose session table has eight
        // cells.
        Cell.stdWidth = (width - offsetX * 2) / 8 // восемь столбцов
        // 8 Помещение диаграммы и таблиц
        drawGraphAndValues()

        // 9 Сохранение документа
        saveDocument()
    }

    override fun printTitleList() {

    }

    // форматирование первой таблицы
    fun createLogoRow(): RowExt {
        // A single cell spanning the full weight and four grid rows, anchored at the top-left
        // corner of the printable area.
        list = mutableListOf()
        val cell = Cell(" \n \nКомпания Пример\nwww.company.example", weight = 1f, height = 4f)
        list.add(cell)

        val row = RowExt()
        row.name = "logo"
        row.cursor.x = offsetX
        row.cursor.y = height - offsetY
        row.cellList = list

        return row
    }

    /**
     * Besides the model name, this row holds three fixed captions; createInfoRow places their
     * values two grid rows lower.
     */
    fun createHeaderRow(): RowExt {
        list = mutableListOf()

        // The model string is assembled from suffixes. For example, isNFC true, loggerType FI and
        // isExtended true give "EClerk-Pharma-NFC-I-e", while USB with another type and no
        // extension gives "EClerk-Pharma-USB".
        list.add(
            Cell(
                "Терморегистратор\nEClerk-Pharma-"
                        + (if (isNFC) "NFC" else "USB")
                        + (if (Logger.loggerType == Logger.TYPES.FI) "-I"
                else if (Logger.loggerType == Logger.TYPES.FA) "-A"
                else "")
                        + (if (Logger.state.isExtended) "-e" else ""),// смотреть на тип
                weight = 1f, height = 2f
            )
        )
        list.add(Cell("Данные загружены", weight = 1f, height = 2f))
        list.add(Cell("Часовой пояс", weight = 1f, height = 2f))
        list.add(Cell("Ресурс памяти", weight = 1f, height = 2f))

        val row = RowExt()
        row.name = "header"
        // Shifted one column right of the logo and two grid rows down from the top, sitting just
        // under the report row.
        row.cursor.y = height - (offsetY + Cell.stdHeight * 2)
        row.cursor.x = offsetX + Cell.stdWidth
        row.cellList = list

        return row
    }

    fun createInfoRow(): RowExt {
        list = mutableListOf()

        // The NFC path labels the device by its serial number; the USB path uses the loaded file
        // name instead.
        list.add(Cell("№${if (isNFC) Logger.nfcBlock.serialNumber else Logger.fileName}", weight = 1f, height = 2f))
        list.add(Cell(Logger.fileDate, weight = 1f, height = 2f))
        list.add(
            Cell(
                DateTimeHelper.getCurrentGMT().replace("GMT", "UTC"),
                weight = 1f,
                height = 2f
            )
        )
        // Memory resource shown as two lines: days, then measurement count.
        list.add(Cell("${Logger.daysExpired} дней\n${Logger.measuresExpired} значений", weight = 1f, height = 2f))

        val row = RowExt()
        row.name = "info"
        row.cursor.x = offsetX + Cell.stdWidth
        // Four grid rows below the top, directly under the header captions.
        row.cursor.y = height - (offsetY + Cell.stdHeight * 4)
        row.cellList = list

        return row
    }

    fun createReportRow(): RowExt {
        list = mutableListOf()
        // Weight 3 against 1 makes the title span three quarters of the row. The second cell's
        // text is replaced later in the constructor with the real page count.
        list.add(Cell("ОТЧЁТ\n $reportName", weight = 3f, height = 2f))
        list.add(Cell("на 20 стр.", weight = 1f, height = 2f))

        val row = RowExt()
        row.name = "report"
        row.cursor.x = offsetX + Cell.stdWidth
        row.cursor.y = height - offsetY
        row.cellList = list

        return row
    }

    fun createViolationsRow(): RowExt {
        list = mutableListOf()
        // For F1 loggers this cell is blank; every other type shows ДА or НЕТ from
        // Logger.state.isViolation.
        list.add(
            Cell(
                if (Logger.loggerType == Logger.TYPES.F1) ""
                else "Нарушения\n" + if (Logger.state.isViolation) "ДА" else "НЕТ",
                weight = 1f, height = 2f
            )
        )

        val row = RowExt()
        row.name = "violations"
        row.cursor.x = offsetX // дополнительно просматривать как ведёт себя при изменении размеров
        row.cursor.y = height - (Cell.stdHeight * 4 + offsetY)
        row.cellList = list

        return row
    }

    /**
     * Same decision as createViolationsRow, but with the answer alone, one row lower.
     * createExtRowList does not add it.
     */
    fun createViolationsYN(): RowExt {
        list = mutableListOf()
        list.add(Cell(if (Logger.loggerType == Logger.TYPES.F1) ""
        else if (Logger.state.isViolation) "ДА!" else "НЕТ"))

        val row = RowExt()
        row.name = "violationsYN"
        row.cursor.x = offsetX
        row.cursor.y = height - (Cell.stdHeight * 5 + offsetY)
        row.cellList = list

        return row
    }

    /**
     * The insertion order matters: the constructor reads index 0 as the report row.
     */
    fun createExtRowList() {
        extRowList.clear()
        extRowList.add(createReportRow())
        extRowList.add(createViolationsRow())
        extRowList.add(createLogoRow())
        extRowList.add(createHeaderRow())
        extRowList.add(createInfoRow())
    }

    // форматирование всех остальных таблиц
    override fun createRowList() {
        rowList.clear()
        rowList.add(createSettingsHeaderRow())
        rowList.add(createSettingsHeadersRow())
        rowList.add(createSettingsRowValues())
        rowList.add(createLoggerSettingsHeader())
        rowList.add(createLoggerSettingsHeaders())
        rowList.add(createLoggerSettingsValues())
        if (Logger.loggerType == Logger.TYPES.FA) {
            rowList.add(createLoggerSettingsHeadersA())
            rowList.add(createLoggerSettingsValuesA())
        }
        if (Logger.loggerType == Logger.TYPES.FI) {
            rowList.add(createTempProfileHeader())
            rowList.add(createTempProfileHeaders())
            rowList.addAll(createTempProfileValues())
        }
        rowList.add(createResultHeader())
        rowList.add(createResultHeaders())
        rowList.add(createResultValues())
        rowList.add(createSessionHeader())
        rowList.add(createSessionHeaders())
        rowList.addAll(createSessionValues())
        if (Logger.loggerType == Logger.TYPES.FI) {
            rowList.add(createViolationHeader())
            rowList.add(createViolationHeaders())
            rowList.addAll(createViolationValues())
        }
    }

    // Настройки регистратора -----------------------------------------------
    fun createSettingsHeaderRow(): Row {
        list = mutableListOf()

        // An empty full-width caption that takes one grid row.
        list.add(Cell("", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createSettingsHeadersRow(): Row {
        list = mutableListOf()

        list.add(Cell("Наименование\nорганизации", weight = 1f, height = 2f))
        list.add(Cell("Наименование\nпродукции", weight = 1f, height = 2f))
        list.add(Cell("ФИО\nответственного", weight = 1f, height = 2f))
        list.add(Cell("Часовой пояс\nприбора", weight = 1f, height = 2f))
        list.add(Cell("Ресурс батареи", weight = 1f, height = 2f))

        return Row(list)
    }

    fun createSettingsRowValues(): Row {
        list = mutableListOf()

        // Names longer than 16 characters are cut to their first 16 and followed by "...". A
        // 20-character name therefore becomes 19 characters, while a name of exactly 16 passes
        // through unchanged.
        val org =
            if (Logger.settings.orgName.length > 16) Logger.settings.orgName.removeRange(
                16,
                Logger.settings.orgName.length
            ).toString() + "..."
            else Logger.settings.orgName
        val prod =
            if (Logger.settings.prodName.length > 16) Logger.settings.prodName.removeRange(
                16,
                Logger.settings.prodName.length
            ).toString() + "..."
            else Logger.settings.prodName
        val fio =
            if (Logger.settings.FIO.length > 16) Logger.settings.FIO.removeRange(16, Logger.settings.FIO.length)
                .toString() + "..."
            else Logger.settings.FIO
        list.add(Cell(org, weight = 1f, height = 2f))
        list.add(Cell(prod, weight = 1f, height = 2f))
        list.add(Cell(fio, weight = 1f, height = 2f))

        // Only non-negative hour and minute produce an offset, e.g. hourZone 3 and minuteZone 0
        // give "UTC+03:00". If either is negative, the cell shows just "UTC-".
        val tq = if (Logger.settings.hourZone >= 0
            && Logger.settings.minuteZone >= 0
        ) {
            val hh = String.format("%02d", Logger.settings.hourZone)
            val mm = String.format("%02d", Logger.settings.minuteZone)
            "+$hh:$mm"
        } else "-"
        val timeZone = "UTC" + tq
        list.add(Cell(timeZone, weight = 1f, height = 2f))

        // toInt truncates, so 12.9 days prints as "12 дней".
        val battery = "${Logger.batteryLife.toInt()} дней"
        list.add(Cell(battery, weight = 1f, height = 2f))

        return Row(list)
    }

    // Настройки журнала ----------------------------------------------------
    fun createLoggerSettingsHeader(): Row {
        list = mutableListOf()

        list.add(Cell("Настройки", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createLoggerSettingsHeaders(): Row {
        list = mutableListOf()

        list.add(Cell("Период измерений,\nмин", weight = 1f, height = 2f))
        list.add(Cell("Время задержки\nстарта,мин", weight = 1f, height = 2f))
        list.add(Cell("Тип старта", weight = 1f, height = 2f))
        list.add(Cell("Дата и время старта", weight = 1f, height = 2f))
        list.add(Cell("Режим записи", weight = 1f, height = 2f))

        return Row(list)
    }

    fun createLoggerSettingsValues(): Row {
        list = mutableListOf()

        list.add(Cell("${Logger.settings.period}"))
        list.add(Cell("${Logger.settings.timeDelay}"))
        // Only typeStart 1 means start by button; any other value is shown as a timed start.
        list.add(Cell(if (Logger.settings.typeStart == 1) "по кнопке" else "по времени"))
        list.add(Cell("-"))
        list.add(Cell(Logger.defineWriteType()))

        return Row(list)
    }

    // Условия аварийных сообщений, только типа A -------------------------------------------------
    fun createLoggerSettingsHeadersA(): Row {
        list = mutableListOf()

        list.add(Cell("Верхний порог\nсигнализации, °C", weight = 1f, height = 2f))
        list.add(Cell("Длительность до\nнарушения, мин", weight = 1f, height = 2f))
        list.add(Cell("Нижний порог\nсигнализации, °C", weight = 1f, height = 2f))
        list.add(Cell("Длительность до\nнарушения, мин", weight = 1f, height = 2f))
        // The fifth cell stays blank so the row keeps five columns like the rows around it.
        list.add(Cell("", weight = 1f, height = 2f))

        return Row(list)
    }

    fun createLoggerSettingsValuesA(): Row {
        list = mutableListOf()

        list.add(Cell("${Logger.violationSettingsA.limitH}"))
        list.add(Cell("${Logger.violationSettingsA.durationH}"))
        list.add(Cell("${Logger.violationSettingsA.limitL}"))
        list.add(Cell("${Logger.violationSettingsA.durationL}"))
        list.add(Cell(""))

        return Row(list)
    }

    // Настройки по нарушениям типа I--------------------------------------------------------------
    fun createTempProfileHeader(): Row {
        list = mutableListOf()
        list.add(Cell("Температурный профиль", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createTempProfileHeaders(): Row {
        list = mutableListOf()

        list.add(Cell("№ диапазона", weight = 1f, height = 2f))
        list.add(Cell("Температура\nпороговая,°C", weight = 1f, height = 2f))
        list.add(Cell("Длительность до\nнарушения, мин", weight = 1f, height = 2f))
        list.add(Cell("Тип", weight = 1f, height = 2f))
        list.add(Cell("Положение", weight = 1f, height = 2f))

        return Row(list)
    }

    /**
     * Walks profile slots 1 to 8, reading violationsList indices 0 through 7, so the list needs at
     * least eight entries. Slots with violTime 0 are skipped but keep their numbering, so the
     * printed numbers can have gaps, e.g. 1, 3, 4.
     */
    fun createTempProfileValues(): MutableList<Row> {
        val tempList = mutableListOf<Row>()
        var colCnt = 1
        do {
            val violation = Logger.violationSettingsI.violationsList[colCnt - 1]
            if (violation.violTime != 0) {
                list = mutableListOf()
                list.add(Cell("$colCnt"))
                list.add(Cell("${violation.violLimit}"))
                list.add(Cell("${violation.violTime}"))
                // Bit 0 picks the mode: set means one-time, clear means cumulative. Bit 1 picks
                // the side: set means above the threshold. For example, violBits 0b10 gives
                // cumulative and above the threshold.
                list.add(Cell(if (violation.violBits and 0b01 == 1) "разово" else "суммарно"))
                list.add(Cell(if (violation.violBits shr 1 and 0b01 == 1) "выше порога" else "ниже порога"))
                tempList.add(Row(list))
            }

            colCnt++
        } while (colCnt <= 8)

        return tempList
    }

    // Результаты -----------------------------------------
    fun createResultHeader(): Row {
        list = mutableListOf()

        list.add(Cell("Результаты", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createResultHeaders(): Row {
        list = mutableListOf()

        list.add(Cell("Начало записи"))
        list.add(Cell("Конец записи"))
        list.add(Cell("Количество значений"))
        list.add(Cell("Количество сессий"))
        // For F1 the header is left blank, matching the blank value in createResultValues.
        val s = if (Logger.loggerType == Logger.TYPES.F1) "" else "Нарушения"
        list.add(Cell(s))

        return Row(list)
    }

    fun createResultValues(): Row {
        list = mutableListOf()

        // All three cells are created, and only one of them is added to the row.
        val c = Cell("НЕТ")
        val d = Cell("ДА")
        val e = Cell("")

        // The USB path takes the count and the session number from dataList, using the last
        // element's sessNum as the session count. It therefore needs a non-empty dataList, since
        // an empty one makes the index -1. The NFC path reads both numbers from nfcBlock.
        if (!isNFC) {
            list.add(Cell(Logger.firstMeasDate))                      // start
            list.add(Cell(Logger.lastMeasDate))                       // end
            list.add(Cell("${Logger.dataList.size}"))
            list.add(Cell("${Logger.dataList[Logger.dataList.size - 1].sessNum}"))
            val s = if (Logger.loggerType == Logger.TYPES.F1) e else if (Logger.state.isViolation) d else c
            list.add(s)
        } else {
            list.add(Cell(Logger.firstMeasDate))            // start
            list.add(Cell(Logger.lastMeasDate))             // end
            list.add(Cell("${Logger.nfcBlock.measNum}"))
            list.add(Cell("${Logger.nfcBlock.sessNum}"))
            val s = if (Logger.loggerType == Logger.TYPES.F1) e else if (Logger.state.isViolation) d else c
            list.add(s)
        }


        return Row(list)
    }

    // разделение -----------------------------------------
    fun createEmptyRow(): Row {
        list = mutableListOf()

        // The do-while adds a cell before testing, so colCnt runs from 1 to 5 and the row gets
        // five empty cells. createRowList does not use it.
        var colCnt = 0
        do {
            colCnt++
            list.add(Cell(""))
        } while (colCnt <= 4)

        return Row(list)
    }

    // Сессии ---------------------------------------------
    fun createSessionHeader(): Row {
        list = mutableListOf()

        list.add(Cell("по сессиям", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createSessionHeaders(): Row {
        list = mutableListOf()

        // The eight weights add up to 5 (0.4 + 1 + 1 + 0.6 + 4 × 0.5), the same total as the
        // five-column rows.
        list.add(Cell("Сессия", weight = 0.4f))
        list.add(Cell("Время, начало"))
        list.add(Cell("Время, конец"))
        list.add(Cell(if (Logger.loggerType == Logger.TYPES.F1) "" else "Нарушение", weight = 0.6f))
        list.add(Cell("Тмин,°C", weight = 0.5f))
        list.add(Cell("Тмакс,°C", weight = 0.5f))
        list.add(Cell("Тсред,°C", weight = 0.5f))
        list.add(Cell("СКТ,°C", weight = 0.5f))

        return Row(list)
    }

    fun createSessionValues(): MutableList<Row> {
        val tempList = mutableListOf<Row>()

        val violType = "да"
        val violFalseType = "нет"

        var colCnt = 0
        // One row per statBlockList entry. colCnt is incremented before the lookup, so it serves
        // both as the 1-based session number and, minus one, as the index.
        while (colCnt <= Logger.allExtBlocks.statBlockList.size - 1) {
            colCnt++
            val statBlock = Logger.allExtBlocks.statBlockList[colCnt - 1]

            list = mutableListOf()
            list.add(Cell("$colCnt", weight = 0.4f)) // сессия
            // FI reports a violation when the session's violationNum is non-zero. FA reports one
            // when dateTimeViolationA is non-zero, compared as an unsigned value. Any other type
            // leaves the cell empty.
            val violation: String = when (Logger.loggerType) {
                Logger.TYPES.FI -> {
                    if (statBlock.statBlock.violationStatI.violationNum.toInt() != 0) violType else violFalseType
                }
                Logger.TYPES.FA -> {
                    if (statBlock.statBlock.dateTimeViolationA != 0u) violType else violFalseType
                }
                else -> ""
            }
            list.add(Cell(Logger.dateToString(statBlock.statBlock.startSesTime)))
            list.add(Cell(Logger.dateToString(statBlock.statBlock.endSesTime)))
            list.add(Cell(violation, weight = 0.6f))
            // "%.1f" rounds to one decimal, e.g. 4.27 becomes "4.3", and the default locale
            // chooses the decimal separator.
            list.add(Cell(String.format("%.1f", statBlock.statBlock.tMin), weight = 0.5f))
            list.add(Cell(String.format("%.1f", statBlock.statBlock.tMax), weight = 0.5f))
            list.add(Cell(String.format("%.1f", statBlock.statBlock.tAverage), weight = 0.5f))
            list.add(Cell(String.format("%.1f", statBlock.statBlock.SKT), weight = 0.5f))

            tempList.add(Row(list))
        }

        return tempList
    }

    // Нарушения ------------------------------------------
    fun createViolationHeader(): Row {
        list = mutableListOf()

        list.add(Cell("по нарушениям", weight = 5f, height = 1f))

        return Row(list)
    }

    fun createViolationHeaders(): Row {
        list = mutableListOf()
        // Weights 0.4 + 1.6 + 2 + 1 again total 5, so this table lines up with the other sections.
        list.add(Cell("Сессия", weight = 0.4f))
        list.add(Cell("Время, начало", weight = 1.6f))
        list.add(Cell("Длительность, мин", weight = 2f))
        list.add(Cell("№ диапазона"))

        return Row(list)
    }

    /**
     * Produces one row per recorded violation, each tagged with its 1-based session number. A
     * session without violations still gets a single row of dashes, so every session appears at
     * least once.
     */
    fun createViolationValues(): MutableList<Row> {
        val tempList = mutableListOf<Row>()

        var row: Row
        var colCnt = 0
        while (colCnt <= Logger.allExtBlocks.statBlockList.size - 1) {
            colCnt++
            val statBlock = Logger.allExtBlocks.statBlockList[colCnt - 1]
            if (statBlock.statBlock.violationStatI.violationNum.toInt() != 0) {
                var violisonCnt = 0
                // The do-while runs violationNum times, over indices 0 to violationNum - 1. For
                // example, violationNum 2 yields two rows that share the same session number. It
                // is entered only when violationNum is non-zero.
                do {
                    violisonCnt++
                    val violationI =
                        statBlock.statBlock.violationStatI.violationList[violisonCnt - 1]
                    list = mutableListOf()
                    list.add(Cell(text = "$colCnt", weight = 0.4f))
                    list.add(Cell(Logger.dateToString(violationI.dateTime), weight = 1.6f))
                    list.add(Cell(text = violationI.duration.toString(), weight = 2f))
                    list.add(Cell(text = violationI.violRangeNum.toString()))
                    row = Row(list)
                    tempList.add(row)
                } while (violisonCnt <= statBlock.statBlock.violationStatI.violationNum.toInt() - 1)
            } else {
                list = mutableListOf()
                list.add(Cell(text = "$colCnt", weight = 0.4f))
                list.add(Cell(text = "-", weight = 1.6f))
                list.add(Cell(text = "-", weight = 2f))
                list.add(Cell(""))
                row = Row(list)
                tempList.add(row)
            }
        }

        return tempList
    }


}
