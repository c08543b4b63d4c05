/*
 * Connects the USB source to local storage: readFile records in Progress.isNull whether the USB
 * service gave a stream, then emits that stream once; saveFile passes the buffer to the file
 * service.
 */
package com.garvimex.eclerk_pharma.data.repository

import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl
import com.garvimex.eclerk_pharma.domain.repository.UsbRepository
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer

class UsbFileRepository(private val usbService: UsbServiceImpl, private val fileService: FileServiceImpl) :
    UsbRepository {

    override fun readFile(): Observable<BufferedInputStream> {
        val buffer = usbService.readFile()
        Progress.isNull = buffer == null
        // The USB read already ran on the calling thread, so the schedulers only move emission;
        // null becomes an empty stream because RxJava 2 rejects nulls.
        return Observable.just(
            buffer ?: BufferedInputStream(
                ByteArrayInputStream(
                    ByteArray(0)
                )
            )
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

    override fun saveFile(byteBuffer: ByteBuffer) {
        fileService.save(byteBuffer)
    }
}
