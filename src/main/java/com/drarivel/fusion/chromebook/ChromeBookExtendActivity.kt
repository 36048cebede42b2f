/*
 * Shows a full-screen stream by decoding frames that a bound PcExtendMonitorService queues and
 * drawing them onto a TextureView. onCreate builds a black FrameLayout holding the TextureView and
 * a top-end close button, registers a receiver for the stop action and takes over back presses.
 * onStart binds the service and onStop unbinds it. When the TextureView's surface is ready, a
 * coroutine waits for the service's frame queue to fill, then gives that queue and a Surface over
 * the texture to a new ChromeBookExtendDecoder. The close button, the back press and the stop
 * broadcast each send a manual-stop broadcast, set RESULT_OK and finish.
 */
package com.drarivel.fusion.chromebook

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

class ChromeBookExtendActivity : ComponentActivity(), TextureView.SurfaceTextureListener {
    private lateinit var textureView: TextureView
    /**
     * Null until a surface is available and the frame wait ends, and null again after the surface
     * is destroyed; every stop call goes through ?. so it does nothing while null.
     */
    internal var decoder: ChromeBookExtendDecoder? = null

    /**
     * Set by onServiceConnected and cleared on disconnect and in onStop; the surface coroutine
     * polls it because the bind callback can arrive after the surface is ready.
     */
    internal var pcExtendMonitorService: PcExtendMonitorService? = null

    private var isServiceConnected = false

    /**
     * Guards unbindService in onStop, which throws IllegalArgumentException for a connection that
     * is not bound.
     */
    private var isBound = false

    /**
     * On the stop action it answers with the manual-stop broadcast and finishes; unlike the button
     * and back paths it does not call decoder.stop() here, and onSurfaceTextureDestroyed stops the
     * decoder when the surface goes away.
     */
    private val pcExtendMonitorBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND" -> {
                    Timber.tag(TAG).d("ACTION_STOP_EXTEND")

                    // The answer uses a different action from the one in the filter, so this
                    // receiver never receives its own broadcast.
                    this@ChromeBookExtendActivity.sendBroadcast(Intent().apply {
                        action = "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
                    })

                    this@ChromeBookExtendActivity.setResult(RESULT_OK, Intent())
                    this@ChromeBookExtendActivity.finish()
                }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            Timber.tag(TAG).d("onServiceConnected")
            // The cast holds only when the service hands back its LocalBinder in the same process;
            // any other binder type throws ClassCastException.
            val binder = service as PcExtendMonitorService.LocalBinder
            pcExtendMonitorService = binder.getService()
            isBound = true
            isServiceConnected = true
        }

        // The system calls this only when the connection to the service is lost unexpectedly, not
        // after unbindService.
        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.tag(TAG).d("onServiceDisconnected")
            pcExtendMonitorService = null
            isBound = false
        }
    }

    companion object {
        const val TAG = "ChromeBookExtendActivity"
    }

    /**
     * Builds the close control: a blue-tinted stock close icon on a gray oval at alpha 150 of 255,
     * whose click runs the same stop sequence as a back press but directly rather than in a
     * coroutine.
     */
    private fun createCloseButton(): ImageButton {
        val shapeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(150, 200, 200, 200))
        }

        return ImageButton(this).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setColorFilter(Color.BLUE)
            background = shapeDrawable
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(10, 10, 10, 10)

            setOnClickListener {
                Timber.tag(TAG).d("Close button clicked")
                decoder?.stop()
                sendBroadcast(Intent().apply {
                    action = "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
                })
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun hideSystemBars() {
        val insetsControllerCompat = WindowInsetsControllerCompat(window, window.decorView)
        // Platform system bar types are passed to the compat controller
        insetsControllerCompat.hide(WindowInsets.Type.systemBars())
        insetsControllerCompat.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filter = IntentFilter().apply {
            addAction("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
        }
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver; it stays
        // registered until onSurfaceTextureDestroyed unregisters it.
        registerReceiver(
            pcExtendMonitorBroadcastReceiver,
            filter,
            Context.RECEIVER_EXPORTED
        )

        // Registered with this activity as lifecycle owner and enabled from the start, so back no
        // longer finishes the activity by default and runs the stop sequence instead.
        this.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Timber.tag(TAG).d("handleOnBackPressed")
                    lifecycleScope.launch {
                        decoder?.stop()
                        sendBroadcast(Intent().apply {
                            action = "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"
                        })
                        setResult(RESULT_OK, Intent())
                        finish()
                    }
                }
            },
        )

        // Lets the content draw under the system bars, so the black container and the video fill
        // the whole window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Create a FrameLayout to stack the TextureView and Close Button
        val container = FrameLayout(this).apply {
            val shapeDrawable = GradientDrawable().apply {
                setColor(Color.BLACK)
            }
            background = shapeDrawable
        }

        // Initialize TextureView for video rendering
        textureView = TextureView(this)
        container.addView(
            textureView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // 创建一个关闭按钮
        val closeButton: ImageButton = createCloseButton()

        // 设置按钮的布局参数
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Margins are raw pixels, not dp, so the button's offset from the corner changes with
        // screen density.
        params.gravity = Gravity.TOP or Gravity.END
        params.topMargin = 30
        params.rightMargin = 30

        // 将按钮添加到布局
        container.addView(closeButton, params)

        // 设置容器为内容视图
        setContentView(container)

        // 设置 TextureView 的 SurfaceTextureListener
        textureView.surfaceTextureListener = this
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        val intent = Intent(this@ChromeBookExtendActivity, PcExtendMonitorService::class.java)
        // The connection callback arrives later, not during this call. BIND_AUTO_CREATE starts the
        // service if it is not already running. The bind is undone in onStop.
        isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Dropping the service reference here does not stop playback, because the decoder keeps its
     * own reference to the frame queue it was given.
     */
    override fun onStop() {
        super.onStop()
        if (isBound) {
            unbindService(serviceConnection)
            pcExtendMonitorService = null
            isBound = false
        }
    }

    /**
     * Runs on the main thread when the TextureView first has a SurfaceTexture; the reported width
     * and height are only logged.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        Timber.tag(TAG).d("SurfaceTexture available: ${width}x${height}")

        // Connect to the PcExtendMonitorService to receive frame data and configure the decoder
        this@ChromeBookExtendActivity.lifecycleScope.launch(Dispatchers.Main) {
            // Polls every 50 ms for up to 5000 ms (about 100 checks) until frames arrive. On
            // timeout withTimeoutOrNull returns null and the decoder is still created below if the
            // service is bound; with no service the activity finishes.
            withTimeoutOrNull(5000) {
                while (true) {
                    // The wait ends as soon as the queue exists and holds at least one frame; a
                    // null service and a null queue both count as not ready.
                    if (pcExtendMonitorService?.getFrameQueue() == null ||
                        pcExtendMonitorService?.getFrameQueue()?.size == 0) {
                        Timber.tag("DemoActivity").d("Waiting for receiving extend data...")
                        delay(50)
                        continue
                    } else {
                        break
                    }
                }
            }

            val frameQueue = pcExtendMonitorService?.getFrameQueue() ?: return@launch finish()
            val surface = Surface(surfaceTexture)

            // Decoder size is fixed at 960x540, whatever surface size was reported. It reads
            // frames directly from the service's queue.
            decoder = ChromeBookExtendDecoder(
                960,
                540,
                surface,
                frameQueue
            )

            decoder?.start()
        }
    }

    /**
     * Size changes are only logged, and the decoder keeps its fixed 960x540 size.
     */
    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        Timber.tag(TAG).d("onSurfaceTextureSizeChanged: w = ${width}, h = ${height}")
    }

    /**
     * Stops and drops the decoder before the surface goes away, then unregisters the stop receiver
     * registered in onCreate.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        Timber.tag(TAG).d("SurfaceTexture destroyed")
        decoder?.stop()
        decoder = null
        unregisterReceiver(pcExtendMonitorBroadcastReceiver)

        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing may
        // draw to it after this.
        return true
    }

    /**
     * No per-frame work is needed because the decoder renders to the Surface on its own.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Called when the SurfaceTexture is updated
    }
}
