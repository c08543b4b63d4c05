/*
 * One reading: a UInt date, its Measure value and a session number.
 */
package com.garvimex.eclerk_pharma.domain.model

data class Data (
    val date: UInt,
    val value: Measure,
    val sessNum: UByte
) {
}
