/*
 * Holds an ordered list of cells, and cellCount always reports its current size.
 */
package com.garvimex.eclerk_pharma.presentation.model

open class Row(var cellList: List<Cell>){

    var isEqualCellWidth = true

    val cellCount: Int
        get() = cellList.size

}
