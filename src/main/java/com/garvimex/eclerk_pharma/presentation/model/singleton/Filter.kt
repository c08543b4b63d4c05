/*
 * Holds the shared date and value limits, each with a pair of check flags. getDateType and
 * getValueType reduce each pair of flags to an enum. datePredicate and valuePredicate turn those
 * enums into lambdas, so the flags and limits must be set before either property is read. The
 * value filter keeps readings outside the limits, not inside them. The string helpers format the
 * checked sessions and the active limits for display.
 */
package com.garvimex.eclerk_pharma.presentation.model.singleton

import androidx.lifecycle.MutableLiveData
import com.garvimex.eclerk_pharma.domain.model.Session

object Filter {
    var timeBegin:Long = 0
    var minDate: Long = 0
    var maxDate: Long = 0
    var minValue: Float = 0F

    var maxValue:Float = 0F

    var chValMin: Boolean = false
    var chValMax: Boolean = false
    var chDateMin: Boolean = false
    var chDateMax: Boolean = false

    enum class DATE{
        NONE, BOTH, MIN, MAX
    }
    enum class VALUE{
        NONE, BOTH, MIN, MAX
    }

    /**
     * Both flags give BOTH and neither gives NONE; otherwise the result is whichever single flag
     * is set.
     */
    fun getDateType(): DATE{
        var rez = DATE.NONE

        if(chDateMax && chDateMin){
            rez = DATE.BOTH
        }
        else if ( !(chDateMax || chDateMin)){
            rez = DATE.NONE
        }
        else if (chDateMin){
            rez = DATE.MIN
        }
        else if (chDateMax){
            rez = DATE.MAX
        }
        return rez
    }

    fun getValueType(): VALUE{
        var rez = VALUE.NONE

        if(chValMax && chValMin){
            rez = VALUE.BOTH
        }
        else if ( !(chValMax || chValMin)){
            rez = VALUE.NONE
        }
        else if (chValMin){
            rez = VALUE.MIN
        }
        else if (chValMax){
            rez = VALUE.MAX
        }
        return rez
    }

    fun clearCheckers(){
        chValMin = false
        chValMax = false
        chDateMin = false
        chDateMax = false
    }

    var poster = MutableLiveData<Boolean>()

    // индекс записи с датой xHold + x, иначе 0
    fun findIndexByValue(x: UInt): Int{
        // Scans linearly and returns the first matching index; with no match it returns 0.
        val total = Logger.dataList.size - 1
        for(i in 0..total){
            if(Logger.dataList[i].date == Logger.xHold + x){
                return i
            }
        }
        return 0
    }



    /**
     * Joins the num of each checked session with commas and drops the trailing comma. Checked
     * sessions 1 and 3 give "1,3", and no checked sessions give "none".
     */
    fun createSessionString(list: List<Session>): String {
        var rez = ""
        for (session in list){
            if(session.isChecked)rez += "${session.num},"
        }
        return if(rez != ""){
            rez.dropLast(1)
        }
        else{
            "none"
        }
    }

    /**
     * Writes the upper limit before the lower one and joins them with "; " only when both are set;
     * with neither set the result is empty.
     */
    fun createLimitsString(): String{
        var rez = ""
        if(chValMax)rez += "верхний порог: $maxValue,°C"
        if(chValMax && chValMin)rez += "; "
        if(chValMin)rez += "нижний порог: $minValue,°C"
        return rez
    }

    /**
     * The getter builds a new lambda from the current flags on every read. Each input is computed
     * as it*60 + timeBegin/1000 before the comparison; for example, it 2 with timeBegin 5000 gives
     * 125, which is compared with minDate and maxDate inclusively.
     */
    val datePredicate: (Long) -> Boolean get() {
        return when(getDateType()) {
            DATE.BOTH -> {
                {
                    (it * 60 + timeBegin/1000 >= minDate) && (it * 60 + timeBegin/1000 <= maxDate)
                }
            }
            DATE.NONE -> {
                { true }
            }
            DATE.MIN -> {
                {
                    it * 60 + timeBegin/1000 >= minDate
                }
            }
            DATE.MAX -> {
                {
                    it * 60 + timeBegin/1000 <= maxDate
                }
            }
        }
    }

    /**
     * Passes values beyond the active limits. With min 2 and max 8 under BOTH, 9 and 1 pass and 5
     * fails; MIN passes only values below min, and MAX only values above max.
     */
    val valuePredicate: (Float) -> Boolean get() {
        return when(getValueType()) {
            VALUE.BOTH -> {
                { it > maxValue || it < minValue}
            }
            VALUE.NONE -> {
                { true }
            }
            VALUE.MIN -> {
                {
                    it < minValue
                }
            }
            VALUE.MAX -> {
                {
                    it > maxValue
                }
            }
        }
    }

}
