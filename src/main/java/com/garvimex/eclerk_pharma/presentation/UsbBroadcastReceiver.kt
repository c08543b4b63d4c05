/*
 * Tracks USB device attach and detach and the result of a USB permission request. It registers
 * itself for these broadcasts when its lifecycle owner is created and unregisters on destroy. The
 * permission result is published through isGranted. Attach and detach events are forwarded to
 * UsbServiceImpl.
 */
package com.garvimex.eclerk_pharma.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl

import dagger.android.AndroidInjection

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UsbBroadcastReceiver @Inject constructor(val usbServiceImpl: UsbServiceImpl) :
    BroadcastReceiver(), LifecycleObserver {
    /**
     * Only broadcasts with exactly this action string are handled as permission results.
     */
    val ACTION_USB_PERMISSION = "usb_permission"
    /**
     * postValue hands the value to the main thread; observers see only the latest value if several
     * are posted quickly.
     */
    val isGranted = MutableLiveData<Boolean>()

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action

        when (action) {
            ACTION_USB_PERMISSION -> if (intent.getBooleanExtra(
                    UsbManager.EXTRA_PERMISSION_GRANTED,
                    false
                )
            ) {
                isGranted.postValue(true)
            } else {
                isGranted.postValue(false)
                Toast.makeText(context, "PERMISSION DENIED!", Toast.LENGTH_LONG).show()
            }
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                usbServiceImpl.findDevice()
            }
            // On detach the device is cleared and permission is reported as lost, so observers
            // must request it again.
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                usbServiceImpl.clearDevice()
                isGranted.postValue(false)
            }
        }
    }

    private fun registerReciever() {
        val filter = IntentFilter()
        filter.addAction(ACTION_USB_PERMISSION)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // Registered on the application context, so the registration is not tied to an activity;
        // onDestroy must unregister it.
        PharmaApp.context.registerReceiver(this, filter)
    }

    private fun unregisterReceiver() {
        PharmaApp.context.unregisterReceiver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        AndroidInjection.inject(this, PharmaApp.context)
        registerReciever()
        // Looks for a device already plugged in, since no attach broadcast arrives for it after
        // registration.
        usbServiceImpl.findDevice()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        unregisterReceiver()
    }
}
