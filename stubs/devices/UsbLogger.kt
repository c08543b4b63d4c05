// Stand-in for a USB logger (these machines have none): a mass-storage device, manufacturer
// "garvimex", product "EClerk-Pharma" (or the names it is given), answering the bulk-only
// transport and SCSI commands libaums sends, from a disk image with an MBR and one FAT32 volume
// that holds the file it is given. It reaches the app through Robolectric's USB shadows; install
// UsbLogger.Manager and UsbLogger.Connection as shadows.
package stubs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar

class UsbLogger(fileName: String, content: ByteArray, modifiedMillis: Long, manufacturer: String? = "garvimex", product: String? = "EClerk-Pharma") {
    private val image = fat32Image(fileName, content, modifiedMillis)
    private var dataIn: ByteArray? = null
    private var dataPos = 0
    private var csw: ByteArray? = null
    private var writePos = 0
    private var writeLeft = 0
    private var tag = 0

    val device: UsbDevice = UsbDevice.Builder(
        "/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0, manufacturer, product, "1.0",
        arrayOf(UsbConfiguration(1, "MSC", 0x80, 50).apply {
            setInterfaces(arrayOf(UsbInterface(0, 0, "MSC", 8, 6, 0x50).apply {
                setEndpoints(arrayOf(UsbEndpoint(0x81, 2, 512, 0), UsbEndpoint(0x02, 2, 512, 0)))
            }))
        }), "0001", false, false, false, false, false
    ).build(object : IUsbSerialReader.Stub() {
        override fun getSerial(packageName: String?) = "0001"
    })

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager)

    /** Plugs the logger in, without permission yet, and broadcasts the attach. */
    fun attach() {
        attached = this
        manager.addOrUpdateUsbDevice(device, false)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
    }

    fun detach() {
        manager.removeUsbDevice(device)
        attached = null
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
    }

    /** One bulk transfer: OUT takes a command block wrapper or written data, IN gives the data
     * of the last command, then its status wrapper. */
    fun transfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            if (writeLeft > 0) {
                val n = minOf(length, writeLeft)
                System.arraycopy(buffer, offset, image, writePos, n)
                writePos += n
                writeLeft -= n
                if (writeLeft == 0) csw = status(0)
                return length
            }
            command(ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN))
            return length
        }
        dataIn?.let { data ->
            val n = minOf(length, data.size - dataPos)
            System.arraycopy(data, dataPos, buffer, offset, n)
            dataPos += n
            if (dataPos == data.size) dataIn = null
            return n
        }
        val status = csw ?: return -1
        System.arraycopy(status, 0, buffer, offset, status.size)
        csw = null
        return status.size
    }

    private fun command(cbw: ByteBuffer) {
        if (cbw.remaining() < 31 || cbw.getInt(0) != 0x43425355) return
        tag = cbw.getInt(4)
        val cdb = ByteBuffer.wrap(ByteArray(16).also { cbw.position(15); cbw.get(it) }).order(ByteOrder.BIG_ENDIAN)
        val sectors = image.size / SECTOR
        // Unlike a real drive, any other SCSI opcode fails with status 1, and READ(10) and
        // WRITE(10) take their sector ranges without bounds checks.
        when (cdb.get(0).toInt()) {
            0x12 -> reply(ByteArray(36).also {
                it[1] = 0x80.toByte(); it[2] = 2; it[3] = 2; it[4] = 31
                "garvimex".toByteArray().copyInto(it, 8)
                "EClerk-Pharma   ".toByteArray().copyInto(it, 16)
                "1.0 ".toByteArray().copyInto(it, 32)
            }.copyOf(minOf(36, cbw.getInt(8))))
            0x25 -> reply(ByteBuffer.allocate(8).putInt(sectors - 1).putInt(SECTOR).array())
            0x28 -> {
                val from = cdb.getInt(2) * SECTOR
                reply(image.copyOfRange(from, from + (cdb.getShort(7).toInt() and 0xFFFF) * SECTOR))
            }
            0x2A -> {
                writePos = cdb.getInt(2) * SECTOR
                writeLeft = (cdb.getShort(7).toInt() and 0xFFFF) * SECTOR
                if (writeLeft == 0) csw = status(0)
            }
            // Unlike a real drive, REQUEST SENSE always returns the same fixed-format data with a
            // zero sense key, even after a failed command.
            0x03 -> reply(ByteArray(18).also { it[0] = 0x70; it[7] = 10 })
            0x00, 0x1E -> csw = status(0)
            else -> csw = status(1)
        }
    }

    private fun reply(data: ByteArray) {
        dataIn = data
        dataPos = 0
        csw = status(0)
    }

    private fun status(code: Int) = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(0x53425355).putInt(tag).putInt(0).put(code.toByte()).array()

    companion object {
        const val SECTOR = 512
        private const val PARTITION_START = 8
        private const val RESERVED = 32

        /** The logger plugged in now, which the connection shadow talks to. */
        @Volatile
        var attached: UsbLogger? = null

        /** An MBR with one FAT32 partition (type 0x0C) holding the root directory (cluster 2) and the
         * file in the clusters after it, one sector a cluster. */
        fun fat32Image(fileName: String, content: ByteArray, modifiedMillis: Long): ByteArray {
            val fileClusters = (content.size + SECTOR - 1) / SECTOR
            val clusters = 1 + fileClusters + 8
            val fatSectors = ((clusters + 2) * 4 + SECTOR - 1) / SECTOR
            val volume = RESERVED + 2 * fatSectors + clusters
            val image = ByteBuffer.allocate((PARTITION_START + volume) * SECTOR).order(ByteOrder.LITTLE_ENDIAN)
            image.position(446)
            image.put(0.toByte()).put(byteArrayOf(0, 2, 0)).put(0x0C.toByte()).put(byteArrayOf(0, 2, 0)).putInt(PARTITION_START).putInt(volume)
            image.putShort(510, 0xAA55.toShort())
            val base = PARTITION_START * SECTOR
            image.position(base)
            image.put(byteArrayOf(0xEB.toByte(), 0x58, 0x90.toByte())).put("MSWIN4.1".toByteArray())
                .putShort(SECTOR.toShort()).put(1.toByte()).putShort(RESERVED.toShort()).put(2.toByte()).putShort(0).putShort(0)
                .put(0xF8.toByte()).putShort(0).putShort(32).putShort(2).putInt(PARTITION_START).putInt(volume)
                .putInt(fatSectors).putShort(0).putShort(0).putInt(2).putShort(1).putShort(6)
            image.position(base + 64)
            image.put(0x80.toByte()).put(0.toByte()).put(0x29).putInt(0x1234ABCD).put("PHARMA     ".toByteArray()).put("FAT32   ".toByteArray())
            image.putShort(base + 510, 0xAA55.toShort())
            val info = base + SECTOR
            image.putInt(info, 0x41615252).putInt(info + 484, 0x61417272)
                .putInt(info + 488, clusters - 1 - fileClusters).putInt(info + 492, 3 + fileClusters)
                .putInt(info + 508, 0xAA550000.toInt())
            for (fat in 0 until 2) {
                val start = base + (RESERVED + fat * fatSectors) * SECTOR
                image.putInt(start, 0x0FFFFFF8).putInt(start + 4, 0x0FFFFFFF).putInt(start + 8, 0x0FFFFFFF)
                for (c in 3 until 3 + fileClusters) {
                    image.putInt(start + c * 4, if (c == 2 + fileClusters) 0x0FFFFFFF else c + 1)
                }
            }
            val data = base + (RESERVED + 2 * fatSectors) * SECTOR
            val (name, ext) = fileName.uppercase().split('.').let { it[0] to it.getOrElse(1) { "" } }
            val time = Calendar.getInstance().apply { timeInMillis = modifiedMillis }
            val fatTime = (time.get(Calendar.HOUR_OF_DAY) shl 11) or (time.get(Calendar.MINUTE) shl 5) or (time.get(Calendar.SECOND) / 2)
            val fatDate = ((time.get(Calendar.YEAR) - 1980) shl 9) or ((time.get(Calendar.MONTH) + 1) shl 5) or time.get(Calendar.DAY_OF_MONTH)
            image.position(data)
            image.put(name.padEnd(8).toByteArray()).put(ext.padEnd(3).toByteArray()).put(0x20.toByte()).put(0.toByte()).put(0.toByte())
                .putShort(fatTime.toShort()).putShort(fatDate.toShort()).putShort(fatDate.toShort()).putShort(0)
                .putShort(fatTime.toShort()).putShort(fatDate.toShort()).putShort(3).putInt(content.size)
            image.position(data + SECTOR)
            image.put(content)
            return image.array()
        }
    }

    /** UsbManager whose permission request grants at once and sends the app's PendingIntent. */
    @Implements(UsbManager::class)
    class Manager : ShadowUsbManager() {
        @Implementation
        protected fun requestPermission(device: UsbDevice, pendingIntent: PendingIntent) {
            addOrUpdateUsbDevice(device, true)
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0,
                Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        }
    }

    /** UsbDeviceConnection whose bulk transfers reach the attached logger. */
    @Implements(UsbDeviceConnection::class)
    class Connection : ShadowUsbDeviceConnection() {
        @Implementation
        override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
            attached!!.transfer(endpoint, buffer, 0, length)

        @Implementation
        override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int =
            attached!!.transfer(endpoint, buffer, offset, length)
    }
}
