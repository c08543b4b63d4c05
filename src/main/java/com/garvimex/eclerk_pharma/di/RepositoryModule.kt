/*
 * Binds the UsbRepository interface to UsbFileRepository, built from the USB and file service
 * implementations. Dagger must itself know how to create those two services.
 */
package com.garvimex.eclerk_pharma.di

import com.garvimex.eclerk_pharma.data.repository.UsbFileRepository
import com.garvimex.eclerk_pharma.data.source.local.FileServiceImpl
import com.garvimex.eclerk_pharma.data.source.usb.UsbServiceImpl
import com.garvimex.eclerk_pharma.domain.repository.UsbRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module(
    includes = [
        AppModule::class,
        DatabaseModule::class
    ]
)
class RepositoryModule {

    @Provides
    @Singleton
    fun providesUsbRepository(
        usbService: UsbServiceImpl,
        fileService: FileServiceImpl
    ): UsbRepository = UsbFileRepository(
        usbService,
        fileService
    )
}
