package com.garvimex.eclerk_pharma.data.source.local

import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.Const
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileServiceImpl @Inject constructor() : FileService {
    override fun save(buffer: ByteBuffer) {
        try {
            // Name is Logger.fileName, "_", the formatted current time and ".eph"; Logger.id gets
            // the same name once the file is written. A failed write is thrown on to the caller.
            val fileName = Logger.fileName + "_" + DateTimeHelper.getSystemFullDate(System.currentTimeMillis()) + ".eph"
            val path = Const.directory + fileName
            File(Const.directory).mkdirs()
            FileOutputStream(path, false).channel.use { fc ->
                // Expects position at the end of the data; flip writes bytes zero to position, so an
                // already flipped buffer writes nothing.
                buffer.flip()
                fc.write(buffer)
            }
            Logger.id = fileName
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    override fun delete(file: File) {
        TODO("Not yet implemented")
    }

    override fun deleteAll() {
        TODO("Not yet implemented")
    }

    override fun loadFile(file: File): ByteBuffer {
        // The result always has this capacity, zero-filled past what one read returned or after an
        // I/O error.
        val arrayBuffer = ByteArray(132097)
        try {
            //create FileInputStream which obtains input bytes from a file in a file system.
            val fis = FileInputStream(file)
            //Reads up to byte.length bytes of data from this input stream into an array of bytes.
            fis.read(arrayBuffer)
            //close the input stream
            fis.close()
        } catch (e: IOException) {
            System.out.println("I/O Error: " + e.message)
        }
        return ByteBuffer.wrap(arrayBuffer)
    }
}
