/*
 * Shows a full-screen video stream on a SurfaceView, fed from frames held by a bound
 * PcExtendMonitorService. The service is bound in onStart, and the decoder is built only when both
 * the surface exists and the service is connected, so whichever callback happens second actually
 * creates it. The decoder reads the service's frame queue, and a loading icon stays up until the
 * decoder reports its first SPS/PPS. The close button, the back button, the confirm button of the
 * split-screen warning, and an incoming ACTION_STOP_EXTEND broadcast each broadcast
 * ACTION_MANUAL_STOP_EXTEND, set RESULT_OK and finish the activity. The first three also stop the
 * decoder before doing so.
 */
package com.taldalio.tasks.pcExtendMonitor

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import timber.log.Timber
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.tasks.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receiving this action closes the activity; ACTION_MANUAL_STOP_EXTEND is the action this activity
 * sends out when it stops.
 */
private const val ACTION_STOP_EXTEND = "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND"
private const val ACTION_MANUAL_STOP_EXTEND =
  "com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"

class PcExtendActivity : ComponentActivity(), SurfaceHolder.Callback, Decoder.DecoderEventListener {

  private val TAG = "EXTEND_ACTIVITY"

  private var pcExtendMonitorService: PcExtendMonitorService? = null
  /**
   * Guards unbindService in onStop; it is cleared both there and in onServiceDisconnected.
   */
  private var isBound = false

  private var mDecoder: Decoder? = null
  private var surfaceHolder: SurfaceHolder? = null

  private var isSurfaceReady = false
  /**
   * Prevents a second decoder when surfaceCreated and onServiceConnected both call startDecoder;
   * only surfaceDestroyed resets it.
   */
  private var decoderStarted = false

  /**
   * One of the gates in startDecoder, set when the service connects.
   */
  private var isServiceConnected = false

  private lateinit var closeButton: ImageButton
  private lateinit var loadingIcon: ImageView

  /**
   * Null means no mode has been recorded yet, so the first call always gets past the duplicate
   * check.
   */
  private var lastMultiWindowMode: Boolean? = null

  private val pcExtendMonitorBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        ACTION_STOP_EXTEND -> {
          Timber.tag(TAG)
          Timber.d("ACTION_STOP_EXTEND")
          sendBroadcast(Intent(ACTION_MANUAL_STOP_EXTEND))
          setResult(Activity.RESULT_OK, Intent())
          finish()
        }
      }
    }
  }

  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
      Timber.tag(TAG)
      Timber.d("onServiceConnected")
      // The cast assumes the service runs in-process and returns its LocalBinder; any other binder
      // throws ClassCastException.
      val binder = service as PcExtendMonitorService.LocalBinder
      pcExtendMonitorService = binder.getService()
      isBound = true
      isServiceConnected = true
      startDecoder()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      Timber.tag(TAG)
      Timber.d("onServiceDisconnected")
      pcExtendMonitorService = null
      isBound = false
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val filter = IntentFilter().apply {
      addAction(ACTION_STOP_EXTEND)
    }
    // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver as well.
    registerReceiver(pcExtendMonitorBroadcastReceiver, filter, RECEIVER_EXPORTED)
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        Timber.tag(TAG)
        Timber.d("handleOnBackPressed")
        // Runs on the main thread through lifecycleScope, the same thread that the close button
        // uses for this shutdown sequence.
        lifecycleScope.launch {
          mDecoder?.stopDecoder()
          sendBroadcast(Intent(ACTION_MANUAL_STOP_EXTEND))
          setResult(Activity.RESULT_OK, Intent())
          finish()
        }

      }
    })

    // Lets the content draw behind the system bars, which hideSystemBars then hides.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    hideSystemBars()
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(pcExtendMonitorBroadcastReceiver)
  }

  override fun onResume() {
    super.onResume()
    Timber.tag(TAG)
    Timber.d("onResume")
    // The mode is re-read on each resume so that a start already in split-screen is caught, not
    // only later changes.
    checkMultiWindowModeOnResume()
  }

  @SuppressLint("ObsoleteSdkInt")
  private fun checkMultiWindowModeOnResume() {
    // Before API N there is no multi-window mode, so full screen is assumed.
    val isMultiWindowMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      isInMultiWindowMode
    } else {
      false
    }
    handleMultiWindowModeChange(isMultiWindowMode)
  }

  @Deprecated("Deprecated in Java")
  override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
    super.onMultiWindowModeChanged(isInMultiWindowMode)
    handleMultiWindowModeChange(isInMultiWindowMode)
  }

  private fun handleMultiWindowModeChange(isInMultiWindowMode: Boolean) {
    // onResume and onMultiWindowModeChanged can report the same mode, so only real transitions get
    // through; for example, false followed by false returns here.
    if (lastMultiWindowMode == isInMultiWindowMode) return
    lastMultiWindowMode = isInMultiWindowMode

    if (isInMultiWindowMode) {
      d(Tags.Activity, "Entered split-screen mode")
      // The coroutine switches straight back to Main, so the dialog is built and shown on the main
      // thread.
      lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
        withContext(Dispatchers.Main) {
          showSplitModeWarningDialog(this@PcExtendActivity)
        }
      }
    } else {
      d(Tags.Activity, "Exited split-screen mode (back to full screen)")
    }
  }

  override fun onStart() {
    super.onStart()
    Timber.tag(TAG)
    Timber.d("onStart")
    val intent = Intent(this, PcExtendMonitorService::class.java)
    // Binding here pairs with unbinding in onStop; setupUi also runs on every start and builds a
    // fresh view tree and SurfaceView.
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    setupUi()

  }

  @SuppressLint("WrongConstant")
  private fun hideSystemBars() {
    // insetsController may be null, in which case the bars stay as they are.
    window.insetsController?.apply {
      // Hide both the status bar and the navigation bar.
      hide(android.view.WindowInsets.Type.systemBars())
      // Behavior of system bars when they are shown.
      systemBarsBehavior =
        android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
  }

  private fun setupUi() {

    // Sizes are raw pixels; the button's 120x120 layoutParams are replaced by closeParams when it
    // is added, so it ends up 60x60.
    val closeButtonSize = 60
    val iconSize = 120

    val rootLayout = FrameLayout(this)

    val surfaceView = SurfaceView(this).apply {
      holder.addCallback(this@PcExtendActivity)
    }

    val bg = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(Color.argb(150, 255, 255, 255))
    }

    val closeBtn = ImageButton(this).apply {
      setImageResource(R.drawable.close)
      setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
      background = bg
      scaleType = ImageView.ScaleType.CENTER_INSIDE
      setPadding(16, 16, 16, 16)
      layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
      setOnClickListener {
        Timber.tag(TAG)
        Timber.d("Close button clicked")
        mDecoder?.stopDecoder()
        sendBroadcast(Intent(ACTION_MANUAL_STOP_EXTEND))
        setResult(Activity.RESULT_OK, Intent())
        finish()
      }
    }
    closeButton = closeBtn

    // Add SurfaceView
    rootLayout.addView(
      surfaceView,
      FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT,
      )
    )

    // Add Close button at top-right
    val closeParams = FrameLayout.LayoutParams(closeButtonSize, closeButtonSize).apply {
      gravity = android.view.Gravity.TOP or android.view.Gravity.END
      marginEnd = 32
      topMargin = 32
    }
    rootLayout.addView(closeBtn, closeParams)

    // Add loading icon centered
    val loadingView = ImageView(this).apply {
      setImageResource(R.drawable.loading)
      val loadingParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
        gravity = android.view.Gravity.CENTER
      }
      layoutParams = loadingParams
    }
    loadingIcon = loadingView
    rootLayout.addView(loadingView)

    rootLayout.keepScreenOn = true

    // Set as content view
    setContentView(rootLayout)
    // Starts with the close button hidden and the loading icon shown, until onSpsPpsStart swaps
    // them.
    updateIconVisibility(false)
  }

  fun showSplitModeWarningDialog(context: Context) {
    val dialog = Dialog(context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_split_mode_warning)
    dialog.setCancelable(true)

    // The !! throws if the layout has no btn_confirm view.
    val btnConfirm = dialog.findViewById<Button>(R.id.btn_confirm)!!
    btnConfirm.setOnClickListener {
      dialog.dismiss()

      // 停止 decoder
      mDecoder?.stopDecoder()
      // 發送 manual stop 廣播
      sendBroadcast(Intent(ACTION_MANUAL_STOP_EXTEND))
      // 設定 Activity result
      setResult(Activity.RESULT_OK, Intent())
      // 結束 Activity
      finish()

    }

    dialog.show()
    // The width comes from a dimension resource and the height wraps its content.
    dialog.window?.setLayout(
      context.resources.getDimensionPixelSize(R.dimen.dialog_width_300dp),
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
  }


  override fun onStop() {
    super.onStop()
    // Unbinds only while bound, since an unbind of a connection that is not bound throws.
    if (isBound) {
      unbindService(serviceConnection)
      isBound = false
    }
    // decoderStarted is not reset here; the surfaceDestroyed callback resets it so that a later
    // surfaceCreated can build a new decoder.
    mDecoder?.stopDecoder()
  }

  override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
    Timber.tag(TAG)
    Timber.d("surfaceCreated")
    this.surfaceHolder = surfaceHolder
    isSurfaceReady = true
    startDecoder()

  }

  /**
   * Size changes are ignored; the decoder is always created at 720x480.
   */
  override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
    Timber.tag(TAG)
    Timber.d("surfaceChanged")
  }

  override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
    Timber.tag(TAG)
    Timber.d("surfaceDestroyed")
    mDecoder?.stopDecoder()
    isSurfaceReady = false
    this.surfaceHolder = null
    // Cleared so that the next surfaceCreated passes the guard in startDecoder.
    decoderStarted = false
    // Tells other components that display has paused while no surface exists.
    sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND"))
  }

  private fun startDecoder() {
    if (decoderStarted) return
    // All four conditions must hold; otherwise the call only logs, and the later of the two
    // callbacks retries it.
    if (surfaceHolder != null && isSurfaceReady && isServiceConnected && surfaceHolder!!.surface.isValid) {
      try {
        val surface = surfaceHolder!!.surface
        val decoder = Decoder(720, 480, surface)
        mDecoder = decoder
        decoder.eventListener = this
        // If the service reference is null, the !! throws a NullPointerException; the catch below
        // then logs it and finishes the activity.
        mDecoder?.frameQueue = pcExtendMonitorService?.getFrameQueue()!!
        decoderStarted = true
        Timber.tag(TAG)
        Timber.d("Decoder started successfully")
      } catch (e: Exception) {
        Timber.tag(TAG)
        Timber.e("Failed to start decoder: $e")
        finish()
      }
    } else {
      Timber.tag(TAG)
      Timber.d("Waiting: isSurfaceReady=$isSurfaceReady, isServiceConnected=$isServiceConnected")
    }
  }

  /**
   * The decoder may call this off the main thread, which is why updateIconVisibility posts its
   * work through runOnUiThread.
   */
  override fun onSpsPpsStart() {
    updateIconVisibility(true)
  }

  private fun updateIconVisibility(readyFlag: Boolean) {
    runOnUiThread {
      // The check skips the update when the callback arrives before setupUi has created the views.
      if (::closeButton.isInitialized && ::loadingIcon.isInitialized) {
        closeButton.visibility = if (readyFlag) View.VISIBLE else View.GONE
        loadingIcon.visibility = if (readyFlag) View.GONE else View.VISIBLE
      }
    }
  }
}
