/*
 * Contract for saving, deleting and loading byte buffers as local files.
 */
package com.garvimex.eclerk_pharma.data.source.local

import java.io.File
import java.nio.ByteBuffer

interface FileService {
    fun save(buffer: ByteBuffer)
    fun delete(file: File)
    fun deleteAll()
    fun loadFile(file: File): ByteBuffer
}
