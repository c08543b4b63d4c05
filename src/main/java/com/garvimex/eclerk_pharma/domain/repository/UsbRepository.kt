/*
 * Abstracts USB access: a file arrives as an Observable of input streams, and a filled byte buffer
 * is handed back to be saved.
 */
package com.garvimex.eclerk_pharma.domain.repository

import io.reactivex.Observable
import java.io.BufferedInputStream
import java.nio.ByteBuffer

interface UsbRepository {
    fun readFile(): Observable<BufferedInputStream>
    fun saveFile(byteBuffer: ByteBuffer)
}
