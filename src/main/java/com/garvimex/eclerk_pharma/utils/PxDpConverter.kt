/*
 * Converts between pixels and dp using the display density; at density 2.0, 10 px equals 5 dp.
 */
package com.garvimex.eclerk_pharma.utils

import android.content.Context

object PxDpConverter {

    fun dpFromPx(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    fun pxFromDp(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
