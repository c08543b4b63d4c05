/*
 * Contract for reading a discovered NFC tag; returns nothing.
 */
package com.garvimex.eclerk_pharma.data.source.nfc

import android.nfc.Tag

interface NfcService {
    fun readTag(tag: Tag)
}
