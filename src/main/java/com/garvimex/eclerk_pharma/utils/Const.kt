/*
 * Shared size and folder constants.
 */
package com.garvimex.eclerk_pharma.utils

import android.os.Environment

object Const {
    /**
     * Equals 132096.
     */
    const val archSize = 64 * 1024 * 2 + 1024

    /**
     * The trailing slash lets callers append file names directly.
     */
    val directory =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
                "/garvimex-pharma/"


}
