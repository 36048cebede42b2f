package com.drarivel.fusion

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardDatabase
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardRepository
import com.drarivel.page.home_page.main_page.clipboard_list_page.GetAllClipboardPagerUseCase
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.bluetooth.message.LibraryConfig
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.fshelper.StorageTool
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorViewModel
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class PxigoApplication : DaggerApplication() {

    companion object {
        private const val TAG = "APP"
    }

    lateinit var deviceDb: IDeviceDb

    /**
     * Built lazily on the first applicationInjector call, and every later call returns this same
     * component instance.
     */
    private val appComponent: AndroidInjector<PxigoApplication> by lazy {
        DaggerApplicationComponent.factory().create(this)
    }

    private lateinit var preferenceUtility: PreferenceUtility

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return appComponent
    }

    /**
     * Must be assigned before the preference listener fires, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiStateModel: UiStateModel
    val extendViewModel = MutableLiveData<PcExtendMonitorViewModel?>()

    private var sharedPreferenceObserver: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * The null check registers the listener at most once, however often this is called;
     * preferenceUtility must already be set in onCreate first.
     */
    fun loadPreferenceObserver() {
        if (sharedPreferenceObserver == null) {
            sharedPreferenceObserver = SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
                when (key) {
                    "preference_key_permission_flow_check" -> {
                        Tags.Trace.d("key: PREFERENCE_KEY_PERMISSION_FLOW_CHECK *")
                        // The == true comparison turns a null preferences object into false rather
                        // than null.
                        uiStateModel.updatePermissionFlow(pref?.getBoolean("preference_key_permission_flow_check", false) == true)
                    }

                    "preference_key_extra_device_flag" -> {
                        Tags.Trace.d("key: PREFERENCE_KEY_EXTRA_DEVICE_FLAG *")
                        uiStateModel.updateExtraDeviceFlag(pref?.getBoolean("preference_key_extra_device_flag", false) == true)
                    }

                    else -> {
                        Tags.Trace.d("changed: $key")
                    }
                }
            }
            // The listener is kept in the field so the same instance stays reachable after it is
            // handed over, and its presence blocks re-registration.
            preferenceUtility.observePermissionFlow(sharedPreferenceObserver!!)
        }
    }

    @SuppressLint("LogNotTimber")
    override fun onCreate() {
        // Koin starts before super.onCreate, so its modules already exist when the Dagger
        // injection in the base class runs.
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@PxigoApplication)

            // The DAO is fetched once here, and the viewModel factory below reuses this same
            // instance for every ClipboardOverviewViewModel it builds.
            val dao = ClipboardDatabase.getDatabase(applicationContext).clipboardDao()

            modules(
                listOf(
                    module {
                        viewModel { ClipboardOverviewViewModel(GetAllClipboardPagerUseCase(ClipboardRepository(dao))) }
                    }
                )
            )
        }

        super.onCreate()
        Log.d("trace-n", "onCreate")
        // Everything below depends on this assignment, and so does loadPreferenceObserver.
        preferenceUtility = PreferenceUtility(this@PxigoApplication)

        // Blocks until the documents directory has been ensured
        runBlocking(CoroutineExceptionHandler { context, exception ->
            Log.e(Tags.Trace.tag, "[Caught] $context", exception)
        }) {
            StorageTool.ensureDocumentsDir(applicationContext)
        }

        // This reset runs on a background dispatcher, so it may finish after onCreate returns,
        // unlike the synchronous resets below. If the listener is registered by then, the change
        // also reaches uiStateModel through the extra device flag branch.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Default) {
            // R-Remark: 這集中一個方式處理, 在 App 一開啟將狀態歸零
            preferenceUtility.extraDeviceFlag = false
        }

        Log.d(Tags.Trace.tag, "component initialized")

        // The pause flag and session UUID are reset synchronously on every launch, before onCreate
        // returns.
        preferenceUtility.extendPause = false
        preferenceUtility.extendSessionUuid = UUID(0L, 0L)

        LibraryConfig.setUniVer("1.1.14")
    }
}
