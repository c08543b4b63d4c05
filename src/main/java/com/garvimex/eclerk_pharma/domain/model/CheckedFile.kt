/*
 * Pairs a file with a selection flag; isPdfFile checks for "pdf" in the extension.
 */
package com.garvimex.eclerk_pharma.domain.model

import java.io.File

data class CheckedFile(
    var checked: Boolean = false,
    var file: File,
) {

    val isPdfFile: Boolean
        get() = file.extension.contains("pdf")

}
