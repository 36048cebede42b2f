/*
 * Builds the Compose screen that shares the device camera through a bound CameraService.
 * rememberCameraService binds the service for as long as the composition holds the context. Once
 * its resolution, module, network and report inputs are all present, ShareCameraPage gives the
 * service a Messenger, reloads its task and resumes it, then shows CameraPreview, whose
 * PreviewView the service binds to and later unbinds from. The service replies through that
 * Messenger to mark the backend ready, report lens switches and ask for network data. The host's
 * lifecycle events drive resume, pause and stop, and KeepScreenOn keeps the screen awake while the
 * page is composed.
 */
package com.taldalio.camera_streaming

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import com.drarivel.fusion.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.taldalio.common.CameraEventStop
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation
import com.taldalio.network.NetworkInformationOk
import com.taldalio.support.extractParcelableExtra
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

/**
 * Every input is a State, so the page recomposes when the host changes one. onStart runs once when
 * the page enters composition, onStop on the host's ON_STOP, onBack from the back button, onSwitch
 * with the lens the service reports, and onServiceEvent on a camera permission code. With the
 * defaults, resInfo is null, so the page draws nothing after its start-up effect.
 */
@Composable
fun ShareCameraPage(
    modifier: Modifier = Modifier,
    onStart: () -> Unit = {},
    onStop: () -> Unit = {},
    onBack: () -> Unit = {},
    onSwitch: (Int) -> Unit = {},
    onServiceEvent: () -> Unit = {},
    resInfo: State<ResInfo?> = mutableStateOf(null),
    streamingType: State<StreamingType> = mutableStateOf(StreamingType.CameraVirtual),
    cameraLens: State<Int> = mutableIntStateOf(1),
    moduleInfo: State<Any?> = mutableStateOf(null),
    networkInfo: State<NetworkInformation?> = mutableStateOf(null),
    reportIntent: State<PendingIntent?> = mutableStateOf(null),
    uiOrientation: State<Int> = mutableIntStateOf(0),
    isTablet: State<Boolean> = mutableStateOf(false),
) {
    val TAG = "ShareCamera"
    KeepScreenOn()

    // These wrappers let the long-lived effects and the lifecycle observer call the newest lambdas
    // instead of the ones from the first composition.
    val updateStart by rememberUpdatedState(onStart)
    val updateStop by rememberUpdatedState(onStop)
    val updateBack by rememberUpdatedState(onBack)
    // Lens the user last asked for. It differs from cameraLens only between a tap on the switch
    // button and the host reporting the new lens, and the button stays disabled while they differ,
    // so a second tap cannot start another switch.
    var currentLens by remember { mutableIntStateOf(cameraLens.value) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Reset whenever the context changes. It becomes true on the service's INIT_MESSENGER message
    // or after the launch effect has reloaded and resumed the service, and the preview is composed
    // only after that.
    var backendReady by remember(context) { mutableStateOf(false) }
    val networkInfoFlow = snapshotFlow { networkInfo.value }
    val backendReadyFlow = snapshotFlow { backendReady }
    val resInfoFlow = snapshotFlow { resInfo }
    // Keyed on the remembered scope, which stays the same while the page is composed, so onStart
    // runs once per entry and not on every recomposition. The child coroutines only log, and they
    // end when the effect is cancelled.
    LaunchedEffect(scope) {
        Timber.tag(TAG).i("share camera page")
        updateStart()

        launch { networkInfoFlow.collectLatest { Timber.tag(TAG).d("debug: $it") } }
        launch {
            backendReadyFlow.collectLatest {
                Timber.tag(TAG).d("backend: $it")
            }
        }
        launch {
            resInfoFlow.collectLatest {
                Timber.tag(TAG).d("res info: $it")
            }
        }
    }
    // Null until the binding connects and again after it disconnects, which is why every use below
    // goes through a safe call.
    val cameraService by rememberCameraService()

    // If any of these inputs is missing, or moduleInfo or networkInfo is not the Ok type,
    // composition stops here. Nothing is drawn and no lifecycle observer is registered, and all of
    // this is tried again when one of these States changes and recomposes the page.
    val res = resInfo.value
    if (res == null) {
        Timber.tag(TAG).e("res info null")
        return
    }
    val type = streamingType.value
    val lens = cameraLens.value
    val report = reportIntent.value ?: return
    val info = moduleInfo.value as? GoModuleInfoOk ?: return
    val netInfo = networkInfo.value as? NetworkInformationOk ?: return

    // The messenger handler is built once per context, and this keeps it sending the newest
    // network information rather than the value seen when the handler was made.
    val currentNetInfo by rememberUpdatedState(netInfo)
    // Receives the messages that the camera service sends back
    val messenger = remember(context) {
        // The !! requires composition to run on a thread with a Looper, and replies are handled on
        // that thread.
        Messenger(Handler(Looper.myLooper()!!) { msg ->
            when (msg.what) {
                // The codes of CameraStatusCode that the page acts on return true; any other code
                // returns false, so the message counts as unhandled.
                CameraStatusCode.INIT_MESSENGER -> {
                    Timber.tag(TAG).d("INIT_MESSENGER")
                    backendReady = true
                }

                CameraStatusCode.QUERY_NETWORK -> {
                    Timber.tag(TAG).d("QUERY_NETWORK")
                    // A message without module info is still reported as handled, and nothing is
                    // sent to the service.
                    val queryInfo = msg.data.extractParcelableExtra(
                        "com.taldalio.pxigo.extra.module_info", GoModuleInfoOk::class.java
                    ) ?: return@Handler true
                    // This lambda is remembered per context, so onSwitch and
                    // onServiceEvent stay as they were at first composition until the context
                    // changes.
                    cameraService?.updateNetworkInformation(queryInfo, currentNetInfo)
                }

                CameraStatusCode.CAMERA_SWITCH -> {
                    Timber.tag(TAG).d("CAMERA_SWITCH, ${msg.arg1}")
                    // Once the host updates cameraLens to match currentLens, the switch button is
                    // enabled again.
                    onSwitch(msg.arg1)
                }

                CameraStatusCode.CAMERA_PERMISSION -> {
                    onServiceEvent()
                }

                else -> {
                    return@Handler false
                }
            }
            true
        })
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            // Swallows clicks so they do not reach what lies below the page
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {}
    ) {
        // The start-up effect and the preview exist only while the service is bound.
        cameraService?.let { service ->
            LaunchedEffect(service) {
                Timber.tag(TAG).i("launch camera")
                service.loadMessenger(messenger, "share camera page")
                service.reloadTask(type, info, lens, report, netInfo, res)
                service.resume("launch")
                backendReady = true
            }
            if (backendReady) {
                CameraPreview(
                    bindBlock = { view ->
                        service.startBindPreview(view, res)
                    },
                    unbindBlock = {
                        service.startUnbindPreview()
                    })
            }
        }
        // SpaceBetween with two children puts the back button at the top end and the switch button
        // at the bottom end.
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.End
        ) {
            IconButton(onClick = updateBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "back"
                )
            }
            // Sets the target to the opposite of the reported lens. For example, LENS_FACING_BACK
            // gives LENS_FACING_FRONT, and any value other than LENS_FACING_FRONT is treated as
            // back, so its target is front. The changed currentLens then disables the button until
            // cameraLens catches up.
            IconButton(
                onClick = {
                    currentLens = if (cameraLens.value == CameraCharacteristics.LENS_FACING_FRONT) CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
                    cameraService?.switchCamera()
                },
                enabled = currentLens == cameraLens.value
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .background(Color.White, CircleShape)
                        .padding(8.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.switch_camera),
                        contentDescription = "switch",
                        // Counter-rotate the icon against the display rotation on phones
                        modifier = if (!isTablet.value) {
                            // The icon turns by 360 minus the display rotation. At ROTATION_90 it
                            // turns 270 degrees, which is -90, so it stays upright for the user.
                            // Tablets leave the icon unrotated.
                            when (uiOrientation.value) {
                                Surface.ROTATION_90 -> Modifier.rotate(270f)
                                Surface.ROTATION_180 -> Modifier.rotate(180f)
                                Surface.ROTATION_270 -> Modifier.rotate(90f)
                                else -> Modifier.rotate(0f)
                            }
                        } else {
                            Modifier.rotate(0f)
                        },
                        tint = Color(0xFFE6003E)
                    )
                }
            }
        }
    }
    // Re-registers when the lifecycle owner changes and removes the observer on dispose. Adding an
    // observer replays events up to the current state, so a page composed while the host is
    // already resumed gets ON_START and ON_RESUME at once and calls resume.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    Timber.tag(TAG).d("start")
                }

                Lifecycle.Event.ON_RESUME -> {
                    Timber.tag(TAG).d("resume")
                    cameraService?.resume("page resume")
                }

                Lifecycle.Event.ON_PAUSE -> {
                    Timber.tag(TAG).d("pause")
                    // Runs off the main thread. It first sends the report PendingIntent with a
                    // CameraEventStop extra, then pauses the service. The scope belongs to the
                    // composition, so the coroutine is cancelled if the page leaves composition
                    // before it runs.
                    scope.launch(Dispatchers.Default) {
                        report.send(context, 0, Intent().apply {
                            putExtra(
                                "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                                CameraEventStop()
                            )
                        })
                        cameraService?.pause()
                    }
                }

                Lifecycle.Event.ON_STOP -> {
                    Timber.tag(TAG).d("stop")
                    updateStop()
                }

                else -> {}
            }
        }
        Timber.tag(TAG).d("add observer")
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }
}

/**
 * Wraps a PreviewView so the service can draw the camera stream into it. bindBlock is posted to
 * the view's queue, so it runs only once the view is attached. unbindBlock runs when Compose
 * releases the view, which happens when the preview leaves composition.
 */
@Composable
fun CameraPreview(
    modifier: Modifier = Modifier,
    bindBlock: (PreviewView) -> Unit = {},
    unbindBlock: () -> Unit = {}
) {
    AndroidView(factory = { context ->
        PreviewView(context).apply {
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // FILL_START scales the stream to fill the view, cropping the overflow, and aligns it
            // to the top-start corner. COMPATIBLE mode renders through a TextureView.
            scaleType = PreviewView.ScaleType.FILL_START
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            post { bindBlock(this) }
        }
    },
        modifier = modifier,
        onReset = {},
        onRelease = { unbindBlock() },
    )
}

/**
 * Keyed on Unit, so the flag is set once when the caller enters composition and cleared when it
 * leaves. It acts on the View captured at first composition.
 */
@Composable
fun KeepScreenOn() {
    val currentView = LocalView.current
    DisposableEffect(Unit) {
        currentView.keepScreenOn = true
        onDispose {
            currentView.keepScreenOn = false
        }
    }
}

/**
 * Returns a State that holds the bound service, or null before onServiceConnected and after
 * onServiceDisconnected. A binder that is not a CameraService.LocalBinder also leaves it null.
 * BIND_AUTO_CREATE creates the service if needed.
 */
@Composable
fun rememberCameraService(): MutableState<CameraService?> {
    val TAG = "ShareCamera"
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val mainService = remember(context) {
        mutableStateOf<CameraService?>(null)
    }
    val connection = remember(context) {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Timber.tag(TAG).d("onServiceConnected")
                val binder = service as? CameraService.LocalBinder
                val cameraService: CameraService? = binder?.service
                mainService.value = cameraService
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Timber.tag(TAG).d("onServiceDisconnected")
                mainService.value = null
            }
        }
    }
    // Any change of context, connection or lifecycle owner unbinds and binds again. Disposal
    // unbinds the same connection object that was bound.
    DisposableEffect(context, connection, lifecycleOwner) {
        context.bindService(
            Intent(
                context,
                CameraService::class.java
            ), connection, Context.BIND_AUTO_CREATE
        )
        onDispose {
            Timber.tag(TAG).d("onDispose")
            context.unbindService(connection)
        }
    }
    return mainService
}

/**
 * Reads the default display's full size, system bars included, through getRealMetrics, and returns
 * it with 0 as the second ResInfo value.
 */
fun Context.getDisplayResInfo(): ResInfo {
    val display = getSystemService(DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY)
    val metrics = DisplayMetrics()
    display.getRealMetrics(metrics)
    val rotation = display.rotation
    // Report the size in the display's natural orientation
    return if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
        // For example, a display at ROTATION_90 whose metrics read 2400 wide and 1080 high yields
        // Size(1080, 2400).
        ResInfo(Size(metrics.heightPixels, metrics.widthPixels), 0)
    } else {
        ResInfo(Size(metrics.widthPixels, metrics.heightPixels), 0)
    }
}
