/*
 * Finds a mass-storage device by manufacturer and product name, requests USB access for it, and
 * later streams a file from its first partition. findDevice must run first; until it stores a
 * device, readFile returns null. Every call on this singleton shares that stored device:
 * closeDevice closes its connection, and clearDevice forgets it. readFile also records the file's
 * modification time in Logger.deviceTime.
 */
package com.garvimex.eclerk_pharma.data.source.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import com.github.mjdev.libaums.UsbMassStorageDevice
import com.github.mjdev.libaums.fs.UsbFile
import com.github.mjdev.libaums.fs.UsbFileStreamFactory
import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import java.io.BufferedInputStream
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UsbServiceImpl @Inject constructor() : UsbService {

    /**
     * This is null until findDevice matches a device, and clearDevice resets it to null.
     */
    private var device: UsbMassStorageDevice? = null
    /**
     * This is read when the singleton is constructed, so PharmaApp.context must already be set.
     */
    private val usbManager: UsbManager = PharmaApp.context.getSystemService(Context.USB_SERVICE) as UsbManager

    private val ACTION_USB_PERMISSION = "usb_permission"

    override fun readFile(): BufferedInputStream? {
        if (device == null) {
            return null
        }
        // The connection of an earlier read is closed and the device initialised again on every
        // read; USB permission must already be granted.
        device!!.close()
        device!!.init()
        // With no partition there is no file system to read, so this returns null, as it does for
        // a missing device.
        if (device!!.partitions.isEmpty()) {
            return null
        }
        val partition = device!!.partitions[0]
        val fs = partition.fileSystem
        val root = fs.rootDirectory
        val list = root.listFiles()
        // the last root file whose name ends with "bin" is taken
        var cache: UsbFile? = null
        for (l in list) {
            if (l.name.endsWith("bin", true)) {
                cache = l
            }
        }
        if (cache == null) {
            return null
        } else {
            println("DEVICE TIME:" + cache.lastModified())
            // Integer division by 1000 drops the last three digits and turns milliseconds into
            // seconds; for example, 1700000000123 becomes 1700000000.
            Logger.deviceTime = cache.lastModified() / 1000
        }
        // The stream reads through fs, so it works only while the connection is open; the next
        // readFile or closeDevice call closes that connection.
        return UsbFileStreamFactory.createBufferedInputStream(cache, fs)
    }

    override fun findDevice() {
        val devices = UsbMassStorageDevice.getMassStorageDevices(PharmaApp.context)
        println(devices)
        println(usbManager.deviceList.entries.toString())
        // If no device matches, including when the list is empty, the device stored earlier is
        // kept.
        if (devices.isEmpty())
            return
        // The first device whose manufacturer contains "garvimex" and product contains "Pharma",
        // ignoring case, wins; later ones are skipped.
        for (device: UsbMassStorageDevice in devices) {
            if (device.usbDevice.manufacturerName?.contains("garvimex", ignoreCase = true) == true &&
                device.usbDevice.productName?.contains("Pharma", ignoreCase = true) == true
            ) {
                this.device = device
                requestUsbPermission()
                return
            }
        }
    }

    @Throws(IOException::class)
    override fun closeDevice() {
        device?.close()
    }

    override fun clearDevice() {
        device = null
    }

    private fun requestUsbPermission() {
        val mPermissionIntent = PendingIntent.getBroadcast(PharmaApp.context, 0, Intent(ACTION_USB_PERMISSION), 0)
        usbManager.requestPermission(device!!.usbDevice, mPermissionIntent)
    }
}
