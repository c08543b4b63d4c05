/*
 * A row that starts with an empty cell list and adds a cursor and a name.
 */
package com.garvimex.eclerk_pharma.presentation.model

class RowExt: Row(mutableListOf()) {

    var cursor = Table.Cursor()
    var name = ""

}
