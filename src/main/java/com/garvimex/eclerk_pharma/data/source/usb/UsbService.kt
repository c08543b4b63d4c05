/*
 * Finds a USB device, streams a file from it, then closes or drops it.
 */
package com.garvimex.eclerk_pharma.data.source.usb

import java.io.BufferedInputStream
import java.io.IOException

interface UsbService {
    fun readFile(): BufferedInputStream?
    fun findDevice()
    @Throws(IOException::class)
    fun closeDevice()
    fun clearDevice()
}
