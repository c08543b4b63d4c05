/*
 * Holds a numbered session's date strings, its data, and a checked flag that starts out true.
 */
package com.garvimex.eclerk_pharma.domain.model

class Session (
    val num:Int,
    val begDate: String,
    val endDate: String,
    val datalist: List<Data>,
    ) {
    var isChecked = true
}
