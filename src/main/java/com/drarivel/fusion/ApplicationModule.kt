/*
 * Supplies the application-level bindings. The PxigoApplication is exposed as Application, and
 * that Application builds the file, clipboard and device repositories, each kept as one instance
 * per singleton component. Fixed source and version strings, the logger and the document icon
 * resource are also provided.
 */
package com.drarivel.fusion

import android.app.Application
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRepo
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.core.IDocResource
import com.taldalio.core.SourceInfoSpecifier
import com.taldalio.core.VersionInfoSpecifier
import com.taldalio.devicedb.DeviceDb
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.fshelper.db.FileRepo
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.log_utils.TimberLog
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object ApplicationModule {
	
	@Provides
	fun provideApplication(application: PxigoApplication):Application = application
	
	@Provides
	@Singleton
	fun provideFsDb(application:Application):IFileRepo = FileRepo(application)
	
	@Provides
	@Singleton
	fun provideClipboardDb(application:Application):IClipboardRepo = ClipboardRepo(application)
	
	/**
	 * Two String bindings can coexist only because their qualifier annotations tell them apart, so
	 * removing either qualifier makes the graph ambiguous.
	 */
	@Provides
	@Singleton
	@SourceInfoSpecifier
	fun provideSourceInformation():String = "disabled.69666c51.tag:"
	
	@Provides
	@Singleton
	@VersionInfoSpecifier
	fun provideVersionInformation():String = "1.2.0(149)"
	
	@Provides
	@Singleton
	fun provideDeviceDb(application:Application):IDeviceDb = DeviceDb(application)
	
	@Provides
	@Singleton
	fun provideTimberLog(implementation: TimberLogImplementation):TimberLog = implementation
	
	/**
	 * This binding is unscoped, so each injection gets a new object, though every one reports the
	 * same icon.
	 */
	@Provides
	fun provideDocumentProviderResource():IDocResource = object:IDocResource {
		override val resourceIconId: Int = R.drawable.appicon_square_doc
	}
}
