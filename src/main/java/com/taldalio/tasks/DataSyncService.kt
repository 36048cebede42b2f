/*
 * Bound LifecycleService that fronts a HostDataSync, which it creates with the service's
 * lifecycleScope in onCreate and releases in onDestroy. Clients in the same process reach the
 * instance through LocalBinder and call its methods, each of which delegates to hostDataSync.
 * onBind can also read a Bundle under EXTRA_KEY_BUNDLE that carries a directory, an authority, a
 * mode, a task and a Messenger. It configures the host and starts that task before returning the
 * binder.
 */
package com.taldalio.tasks

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.Extras.EXTRA_KEY_BUNDLE

@SuppressLint("ObsoleteSdkInt")
internal class DataSyncService: LifecycleService() {
    companion object {
        const val TAG = "SDS"
    }

    /**
     * Class used for the client Binder.
     */
    inner class LocalBinder: Binder() {
        // Return this instance of DataSyncService so clients can call its methods
        val service: DataSyncService
            get() = this@DataSyncService
    }

    // Binder given to clients
    private val binder = LocalBinder()

    /**
     * Assigned in onCreate, which Android runs before onBind and any client call, so the
     * delegating methods find it initialized.
     */
    private lateinit var hostDataSync: HostDataSync

    override fun onCreate() {
        super.onCreate()
        hostDataSync = HostDataSync(this, lifecycleScope)
        hostDataSync.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        hostDataSync.release()
    }

    override fun onBind(intent: Intent): IBinder {
        // Lets LifecycleService advance its lifecycle for the binding.
        super.onBind(intent)
        // Each missing value ends parsing and returns the binder, so an empty Bundle, such as
        // DataSyncHelper sends, configures and starts nothing.
        val bundle = intent.extractParcelableExtra(EXTRA_KEY_BUNDLE, Bundle::class.java) ?: return binder
        val directory = bundle.getString("com.taldalio.tasks.keys.BUNDLE_KEY_DIRECTORY") ?: return binder
        val authority = bundle.getString("com.taldalio.tasks.keys.BUNDLE_KEY_AUTHORITY") ?: return binder
        val syncDataMode = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_SYNC_DATA_MODE", DataSyncMode::class.java
        ) ?: return binder
        // Configuration is applied before the task is read, so a Bundle with settings but no task
        // or messenger still configures the host.
        hostDataSync.config(directory, authority, syncDataMode)
        val receivingTask = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_RECEIVING_TASK", ReceivingTask::class.java
        ) ?: return binder
        val messenger = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER", Messenger::class.java
        ) ?: return binder
        // A failure to start the task is swallowed, so binding still succeeds.
        runCatching {
            hostDataSync.startReceivingTask(receivingTask, messenger)
        }
        return binder
    }


    fun startReceivingTask(receivingTask: ReceivingTask, messenger: Messenger): Boolean {
        return hostDataSync.startReceivingTask(receivingTask, messenger)
    }

    fun cancelReceiving(serial: Int): Boolean {
        return hostDataSync.cancelReceiving(serial)
    }


    fun loadMessenger(messenger: Messenger) {
        hostDataSync.loadMessenger(messenger)
    }

    /**
     * Set file directory, authority and data sync mode.
     */
    fun config(dirName: String, authority: String, syncMode: DataSyncMode) {
        hostDataSync.config(dirName, authority, syncMode)
    }

}
