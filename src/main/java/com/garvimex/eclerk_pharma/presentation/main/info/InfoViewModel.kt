/*
 * Builds the text rows of a logger's info screen from the shared Logger and Progress singletons.
 * createResultList puts a session-data table in list and a temperature-statistics table in list2,
 * one row per stat block, then appends list2 to list so that list holds both tables.
 * createBaseInfo rebuilds infoList as label/value pairs covering general data, device identity and
 * resources, settings, and thresholds that depend on the logger type. Each method clears its lists
 * first, so calling it again replaces the rows instead of adding to them.
 */
package com.garvimex.eclerk_pharma.presentation.main.info

import com.garvimex.eclerk_pharma.presentation.base.BaseViewModel
import com.garvimex.eclerk_pharma.presentation.model.RowStat
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import javax.inject.Inject
import kotlin.math.abs

class InfoViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Label/value pairs; a pair with an empty value carries a section title, and an all-empty pair
     * is a blank spacer.
     */
    var infoList = mutableListOf<Pair<String, String>>()
    /**
     * The first RowStat argument is a row code: 1 for titles, 2 and 3 for data rows, and 4 for a
     * row with no cells.
     */
    var list = mutableListOf<RowStat>()
    var list2 = mutableListOf<RowStat>()

    fun createResultList() {
        list.clear()
        list2.clear()

        list.add(RowStat(1, arrayListOf("ДАННЫЕ ПО СЕССИЯМ")))
        list.add(RowStat(4, arrayListOf()))

        list2.add(RowStat(1, arrayListOf("СТАТИСТИКА ПО СЕССИЯМ, °C")))
        list2.add(RowStat(3, arrayListOf("Сессия", "Тмин", "Тмакс", "Тсред", "СКТ", "Читать?")))

        var dopData: String //доп.сведения нарушение

        // With no stat blocks, both tables keep only their header rows.
        val sessionCount = Logger.allExtBlocks.statBlockList.size
        if (sessionCount > 0) {
            var sessionNum: Int
            for (i in 0..<sessionCount) {
                sessionNum = i + 1
                val mb = Logger.allExtBlocks.statBlockList[i]
                // FI loggers check the violation count and FA loggers check the violation
                // timestamp; a zero gives "НЕТ" and anything else "ДА". Other types leave the cell
                // empty.
                dopData = when (Logger.loggerType) {
                    Logger.TYPES.FI -> {
                        if (mb.statBlock.violationStatI.violationNum.toUInt() == 0U)
                            "НЕТ" else "ДА"
                    }
                    Logger.TYPES.FA -> {
                        if (mb.statBlock.dateTimeViolationA == 0U) "НЕТ" else "ДА"
                    }
                    else -> ""
                }

                // The read flag is looked up in Progress.sessionList at the same index i, so for
                // NFC loggers that list needs at least sessionCount entries.
                list.add(RowStat(2, arrayListOf(
                    sessionNum.toString(),
                    Logger.dateToString(mb.statBlock.startSesTime), //старт
                    Logger.dateToString(mb.statBlock.endSesTime), //стоп
                    dopData,
                    mb.statBlock.sesMeasNum.toString(),
                    if (Logger.isNFC) Progress.sessionList[i].isToRead.toString() else ""
                )))

                // Each value is rounded to one decimal in the default locale; a tMin of 2.46 shows
                // as "2.5".
                list2.add(RowStat(3, arrayListOf(
                    sessionNum.toString(),
                    "%.1f".format(mb.statBlock.tMin),
                    "%.1f".format(mb.statBlock.tMax),
                    "%.1f".format(mb.statBlock.tAverage),
                    "%.1f".format(mb.statBlock.SKT)
                )))
                if (sessionNum >= sessionCount) { break }
            }
        }
        // The statistics rows follow the session rows in one list; list2 still keeps its own copy
        // of them.
        list.addAll(list2)
    }

    fun createBaseInfo() {
        infoList.clear()
        infoList.add(Pair("ОБЩАЯ ИНФОРМАЦИЯ", ""))

        // For zone hours 3 and minutes 0 this gives "UTC+03:00"; a negative hour or minute gives
        // "UTC-", then the hours and minutes without their signs, e.g. "UTC-05:30".
        val tz = "UTC${if (Logger.settings.hourZone >= 0 && Logger.settings.minuteZone >= 0)
            "+" + "%02d".format(Logger.settings.hourZone) + ":" + "%02d".format(Logger.settings.minuteZone)
        else "-" + "%02d".format(abs(Logger.settings.hourZone)) + ":" + "%02d".format(abs(Logger.settings.minuteZone))}"
        infoList.add(Pair("Часовой пояс", tz))

        infoList.add(Pair("Организация", Logger.settings.orgName))
        infoList.add(Pair("Продукция", Logger.settings.prodName))
        infoList.add(Pair("ФИО", Logger.settings.FIO))
        // Only type F1 omits the violation row; F1 is a separate constant from FI.
        if (Logger.loggerType != Logger.TYPES.F1) {
            infoList.add(Pair("Нарушение", if (Logger.state.isViolation) "ДА" else "НЕТ"))
        }
        infoList.add(Pair("", ""))

        // An NFC logger of type FA is named "EClerk-Pharma-NFC-A", while a USB logger of any type
        // other than FI or FA is named "EClerk-Pharma-USB".
        val name = "EClerk-Pharma-" +
                (if (Logger.isNFC) "NFC" else "USB") +
                (if (Logger.loggerType == Logger.TYPES.FI) "-I" else if (Logger.loggerType == Logger.TYPES.FA) "-A" else "")
        println(name)
        infoList.add(Pair("Автономный рег.", name))
        // The firmware and serial fields come from the NFC block for NFC loggers and from the
        // factory data for USB loggers.
        infoList.add(Pair("Версия встр. ПО", if (Logger.isNFC) Logger.nfcBlock.firmwareS else Logger.factory.firmware))
        infoList.add(Pair("Заводской номер", if (Logger.isNFC) Logger.nfcBlock.serialNumber.toString() else Logger.factory.fileName))
        infoList.add(Pair("Ресурс памяти", Logger.measuresExpired.toString() + " знач., " + Logger.daysExpired.toString() + " дней"))
        // For NFC this is the count stored in the NFC block, with no unit; for USB it is the
        // number of loaded measurements, followed by "знач.".
        infoList.add(Pair("Записано", if (Logger.isNFC) Logger.nfcBlock.measNum.toString()
        else Logger.dataList.size.toString() + " знач."))
        infoList.add(Pair("Ресурс батареи", Logger.batteryLife.toInt().toString() + " дней"))

        infoList.add(Pair("", ""))
        infoList.add(Pair("НАСТРОЙКИ", ""))

        infoList.add(Pair("Период измерений", Logger.settings.period.toString() + " мин"))
        infoList.add(Pair("Задержка", Logger.settings.timeDelay.toString() + " мин"))
        // Only the value 1 means a start by button; any other value is shown as a start by time.
        infoList.add(Pair("Тип старта", if (Logger.settings.typeStart == 1) "по кнопке" else "по времени"))

        if (Logger.loggerType != Logger.TYPES.F1) {
            infoList.add(Pair("Режим записи", Logger.defineWriteType()))
        }

        // FA lists upper and lower thresholds with their durations, FI lists its temperature
        // profile, and every other type adds nothing here.
        when (Logger.loggerType) {
            Logger.TYPES.FA -> {
                infoList.add(Pair("Верх. порог сигнал.", Logger.violationSettingsA.limitH.toString() + " °C"))
                infoList.add(Pair("Длит. до нарушения", Logger.violationSettingsA.durationH.toString() + " мин"))
                infoList.add(Pair("Нижн. порог сигнал.", Logger.violationSettingsA.limitL.toString() + " °C"))
                infoList.add(Pair("Длит. до нарушения", Logger.violationSettingsA.durationL.toString() + " мин"))
            }
            Logger.TYPES.FI -> {
                infoList.add(Pair("", ""))
                infoList.add(Pair("ТЕМПЕРАТУРНЫЙ ПРОФИЛЬ", ""))
                infoList.add(Pair("Порог ↑↓", "Тип наруш.+длит."))
                // Indices 0 to 7 are read, so violationsList must have at least eight entries.
                // Entries with violTime 0 are skipped, but the numbering still follows the index.
                var i = 0
                while (true) {
                    val vi = Logger.violationSettingsI.violationsList[i]
                    if (vi.violTime != 0) {
                        // Bit 1 of violBits sets the direction and bit 0 the kind. For i = 2,
                        // violLimit 8, violBits 3 and violTime 30, this gives "3. 8↑ °C" and
                        // "разово, 30 мин".
                        val s0 = (i + 1).toString() + ". " + vi.violLimit + (if(((vi.violBits shr 1) and 1) == 1) "↑" else "↓") + " °C"
                        val s1 = (if((vi.violBits and 1) == 1) "разово" else "суммарно") + ", " + vi.violTime + " мин"
                        infoList.add(Pair(s0, s1))
                    }
                    i++
                    if (i > 7) break
                }
            }
            else -> {}
        }
    }
}
