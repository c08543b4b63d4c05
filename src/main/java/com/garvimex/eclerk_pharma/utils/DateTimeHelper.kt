/*
 * Formats timestamps as text with SimpleDateFormat, building a new formatter on each call so no
 * formatter state is shared between calls. Some methods take seconds and multiply by 1000, while
 * the others take milliseconds as they are.
 */
package com.garvimex.eclerk_pharma.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object DateTimeHelper {
    /**
     * Takes seconds and is fixed to GMT+0, so 0 gives 01 Jan 1970 00:00:00 in an English locale.
     */
    fun convertFullDate(time: Long): String {
        val sdf = SimpleDateFormat("dd MMM yyyy HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        return sdf.format(time * 1000)
    }

    /**
     * Takes seconds but sets no zone, so the output follows the device zone.
     */
    fun convertFullDateExcel(time: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yy HH:mm:ss")
        return sdf.format(time * 1000)
    }

    /**
     * The z pattern prints only a zone name, taken from the formatter's default zone.
     */
    fun getCurrentGMT(): String {
        val calendar = Calendar.getInstance(
            TimeZone.getTimeZone("GMT"),
            Locale.getDefault()
        ) // creates calendar
        val df = SimpleDateFormat("z", Locale.getDefault())
        return df.format(calendar.time)
    }

    fun convertFileDate(time: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yy HH:mm:ss")
        return sdf.format(time)
    }

    fun convertForGraph(time: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yy HH:mm")
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        return sdf.format(time)
    }

    fun getSystemFullDate(time: Long): String {
        val sdf = SimpleDateFormat("ddMMyyyy_HHmmss")
        return sdf.format(time)

    }

    fun convertDate(time: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yy")
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        return sdf.format(time * 1000)
    }

    /**
     * Takes seconds in GMT+0, so 3600 gives 01:00.
     */
    fun convertTime(time: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        sdf.timeZone = TimeZone.getTimeZone("GMT+0")
        return sdf.format(time * 1000)
    }
}
