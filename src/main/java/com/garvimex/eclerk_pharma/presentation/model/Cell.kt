/*
 * Holds a cell's text and scale factors and computes its rectangle from a cursor. The rectangle
 * grows right by stdWidth*scaleX and downward, with y decreasing, by stdHeight*scaleY. For
 * example, cursor (10,100), stdWidth 20, scaleX 2 and stdHeight 5 give x2 50 and y2 95. The sizes
 * in the companion object are shared by every cell.
 */
package com.garvimex.eclerk_pharma.presentation.model

class Cell {

    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    var value: String = ""

    constructor(text: String){
        this.value = text
    }

    var scaleX = 1f
    var scaleY = 1f

    constructor(text: String, weight: Float){
        this.scaleX = weight
        this.value = text
    }

    constructor(text: String, weight: Float, height: Float){
        this.scaleX = weight
        this.scaleY = height
        this.value = text
    }

    fun computeXY(cursor: Table.Cursor){
        x1 = cursor.x
        y1 = cursor.y
        y2 = y1 - stdHeight * scaleY
        x2 = x1 + stdWidth * scaleX
    }


    companion object{
        var offsetX = 0f
        var offsetY = 0f
        var stdWidth = 0f
        var stdHeight = 0f
        var height = 0f
    }
}
