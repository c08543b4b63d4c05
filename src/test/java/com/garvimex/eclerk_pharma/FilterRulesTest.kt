/*
 * Checks the Filter singleton's date and value predicates and its two report strings. Filter keeps
 * its flags between calls, so each helper first calls clearCheckers and then sets only the flags
 * and bounds it needs.
 */
package com.garvimex.eclerk_pharma

import com.garvimex.eclerk_pharma.domain.model.Session
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The filter's bounds (dates in minutes, bounds inclusive; values kept outside the limits) and the
 * report's texts built from them. */
class FilterRulesTest {
    /**
     * Bounds of 600 and 1200 act as minutes 10 and 20: with both on, 9 and 21 fall out and 10 and
     * 20 stay.
     */
    private fun dates(min: Boolean, max: Boolean) = Filter.apply {
        clearCheckers(); chDateMin = min; chDateMax = max; minDate = 600; maxDate = 1200
    }.datePredicate.let { p -> listOf(9L, 10L, 20L, 21L).filter(p) }

    private fun values(min: Boolean, max: Boolean) = Filter.apply {
        clearCheckers(); chValMin = min; chValMax = max; minValue = 2f; maxValue = 8f
    }.valuePredicate.let { p -> listOf(1f, 2f, 5f, 8f, 9f).filter(p) }

    @Test
    fun dateBoundsKeepTheMinutesBetweenThem() {
        assertEquals(listOf(9L, 10L, 20L, 21L), dates(min = false, max = false))
        assertEquals(listOf(10L, 20L, 21L), dates(min = true, max = false))
        assertEquals(listOf(9L, 10L, 20L), dates(min = false, max = true))
        assertEquals(listOf(10L, 20L), dates(min = true, max = true))
    }

    @Test
    fun valueBoundsKeepTheValuesBeyondThem() {
        assertEquals(listOf(1f, 2f, 5f, 8f, 9f), values(min = false, max = false))
        // The bounds themselves are dropped: with only the lower bound of 2 on, 1 is kept and 2 is
        // not.
        assertEquals(listOf(1f), values(min = true, max = false))
        assertEquals(listOf(9f), values(min = false, max = true))
        assertEquals(listOf(1f, 9f), values(min = true, max = true))
    }

    @Test
    fun reportTextsNameTheCheckedSessionsAndTheLimits() {
        val sessions = listOf(1, 2, 3).map { Session(it, "", "", emptyList()) }
        // Sessions start checked; the string joins the checked numbers with commas and reads none
        // when no session is checked.
        assertEquals("1,2,3", Filter.createSessionString(sessions))
        sessions[1].isChecked = false
        assertEquals("1,3", Filter.createSessionString(sessions))
        sessions.forEach { it.isChecked = false }
        assertEquals("none", Filter.createSessionString(sessions))

        Filter.clearCheckers()
        assertEquals("", Filter.createLimitsString())
        Filter.chValMax = true
        Filter.maxValue = 8f
        // The upper limit comes first, and a second limit is joined with a semicolon and a space;
        // no checked limit gives an empty string.
        assertEquals("верхний порог: 8.0,°C", Filter.createLimitsString())
        Filter.chValMin = true
        Filter.minValue = -2f
        assertEquals("верхний порог: 8.0,°C; нижний порог: -2.0,°C", Filter.createLimitsString())
    }
}
