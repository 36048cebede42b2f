/*
 * Drives one BLE link to a PC: requests from the app become queued actions, and replies from the
 * link come back as channel responses. emit wraps each outgoing command into an ActionExtend and
 * hands it to ActionManager. The packets these commands produce flow from LeTaskCommon through
 * sendPacket to BtDeviceWrapper. Incoming raw data goes through CallbackHandler to onDispatch,
 * which rebuilds whole responses with messageBuffer and passes them to ActionManager; dispatchMain
 * and dispatchMessage take the responses handed back here. init and deviceCreate must run before
 * the handshake and before any call that reaches actionManager, and the keep-alive loop runs from
 * ConnectionCompleted until disconnect, destroy or release.
 */
package com.taldalio.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.taldalio.commanddef.MainResponseCode
import com.taldalio.commanddef.MessageCode
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.DeviceInfoPool
import com.taldalio.core.bluetooth.message.ActivateState
import com.taldalio.log_utils.LogFilter
import com.taldalio.pxidevice.BluetoothActionName
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.SendCmdResultAdapter
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reads a little-endian unsigned 16-bit value.
 * @param values Data
 * @param offset Start offset
 * @return Unsigned 16bit value as int
 */
fun readUnsignedShortAsInt(values: ByteArray, offset: Int): Int {
    // Reads the two bytes as a signed short and masks with 0xFFFF to drop the sign extension, so
    // bytes 0x34 0x12 give 0x1234 = 4660, and 0xFF 0xFF give 65535 instead of -1. ByteBuffer.wrap
    // throws IndexOutOfBoundsException when fewer than two bytes follow offset; the caller in
    // dispatchMessage checks data.size >= 4 before reading offsets 0 and 2.
    return ByteBuffer.wrap(values, offset, 2).order(ByteOrder.LITTLE_ENDIAN)
        .getShort().toInt() and 0xFFFF
}

/**
 * The BLE controller of one device: it owns the GATT client (BtDeviceWrapper), the command
 * pipeline (LeTaskCommon), the action queue (ActionManager, which holds LeTaskMain and
 * LeTaskMessage), and turns the PC's message codes into the ILeTaskCallback* calls. Every PC
 * command goes out as one ActionExtend built from the *Action fragments of this package.
 */
@SuppressLint("MissingPermission")
class TaskDispatcher internal constructor(
    private val context: Context,
    private val infoPool: DeviceInfoPool,
    lifecycleOwner: LifecycleOwner,
    private val leEvent: ILeEvent,
    private val leTaskCallbackMain: ILeTaskCallbackMain,
    private val leTaskCallbackMessage: ILeTaskCallbackMessage,
    private val recipient: String,
) : ITaskDispatcher {

    /**
     * Shared with LeTaskCommon, BtDeviceWrapper and ActionManager. lifecycleScope is cancelled
     * when the owner's lifecycle is destroyed, and that also ends the keep-alive job launched in
     * it.
     */
    private val lifecycleScope: CoroutineScope = lifecycleOwner.lifecycleScope

    /**
     * Built before any device exists, so a packet written before deviceCreate reaches sendPacket
     * with btDevice null and is failed with NotReady.
     */
    private val leTaskControl = LeTaskCommon(lifecycleScope) { pack -> sendPacket(pack) }

    /**
     * Message-channel commands use the same pipeline, so their packets take the same sendPacket
     * path.
     */
    internal val leTaskMessage = LeTaskMessage(leTaskControl)

    /**
     * File requests waiting for the PC's file token or file error, oldest first.
     */
    internal val fileOperationQueue = mutableListOf<TransferOperation>()

    /**
     * Assigned only by deviceCreate. release, deviceCreateGatt, deviceDestroyGatt, emit and
     * onDispatch all use it, so calling any of them first throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var actionManager: ActionManager
        private set

    private var btDevice: BtDeviceWrapper? = null
    /**
     * Read through the { callbackHandler!! } lambda given to BtDeviceWrapper, so it must be set
     * before the wrapper first asks for it; deviceCreate assigns it right after the wrapper and
     * manager are built.
     */
    private var callbackHandler: CallbackHandler? = null
    /**
     * Holds pieces of message-channel responses, keyed by Int, that ChannelResponse.Builder.build
     * receives with each raw response. It is cleared on disconnect and release, so no stored piece
     * is combined with data from a later link.
     */
    private val messageBuffer = mutableMapOf<Int, List<ChannelResponseMessagePartial>>()

    /**
     * Set by init; RequestPhoneUuid dereferences it with !!, so that request arriving before init
     * throws.
     */
    private var phoneUuid: UUID? = null
    /**
     * Names learned during the handshake: ResponsePcName fills serverName and ConnectionCompleted
     * fills dongleName. ApModeInfoNew and ActivateFromPc read them later.
     */
    private var deviceDataPack: DeviceDataPack? = null
    /**
     * The latest property from deviceCreateGatt, deviceRequestHandshake or onConnect;
     * ConnectionCompleted is dropped while it is null.
     */
    private var connectionProperty: ConnectionProperty? = null
    /**
     * True from ConnectionCompleted or setHandshakeFlag(true) until onDisconnect resets it.
     */
    private var handshakeFlag = false
    /**
     * Set by deviceDestroyGatt and never cleared here; from then on onDisconnect stops forwarding
     * to leEvent.
     */
    private var destroyed = false
    /**
     * Lets the body of release run only once.
     */
    private var released = false
    /**
     * Keeps at most one keep-alive loop: startKeepAlive cancels the old job before launching, and
     * stopKeepAlive cancels and clears it.
     */
    private var keepAliveJob: Job? = null

    suspend fun init(phoneUuid: UUID) {
        d(Tags.TaskDispatcher, "init, ${LogFilter.hideMac(recipient)}")
        this.phoneUuid = phoneUuid
        // A fresh pack on every call, so calling init again drops names gathered in an earlier
        // handshake.
        deviceDataPack = DeviceDataPack(phoneUuid)
    }

    suspend fun deviceCreate(bluetoothDevice: BluetoothDevice) {
        // The handler is fetched lazily through { callbackHandler!! }, so the wrapper can exist
        // before the handler does. The handler needs the manager, and the manager needs the
        // device, which fixes the order of these three constructions.
        val device = BtDeviceWrapper(lifecycleScope, { callbackHandler!! }, bluetoothDevice, infoPool)
        val manager = ActionManager(0, { this }, context, lifecycleScope, device, leTaskControl)
        btDevice = device
        actionManager = manager
        // Raw responses from the link reach onDispatch through this handler; the pipeline is
        // initialised before the manager.
        callbackHandler = CallbackHandler(manager, { raw -> onDispatch(raw) }, leTaskControl)
        leTaskControl.init()
        manager.init()
    }

    suspend fun deviceCreateGatt(connectionProperty: ConnectionProperty) {
        // Stored so that ConnectionCompleted can hand it to onHandshakeComplete.
        this.connectionProperty = connectionProperty
        actionManager.deviceCreateGatt(connectionProperty)
    }

    /**
     * Closes the action queue, then the GATT link; postProcess runs once both are down.
     */
    suspend fun deviceDestroyGatt(postProcess: suspend () -> Unit): DestroyGattResult {
        // Set before teardown starts, so any onDisconnect that arrives during or after teardown is
        // not forwarded to leEvent.
        destroyed = true
        stopKeepAlive()
        actionManager.deviceDestroyGatt()
        // Without a device from deviceCreate, the result is DestroyGattError for this recipient;
        // postProcess runs in either case.
        val result = btDevice?.stopDevice("destroy") ?: DestroyGattError(recipient)
        postProcess()
        return result
    }

    override suspend fun deviceCreateBond() {
        actionManager.deviceCreateBond()
    }

    override suspend fun deviceRequestHandshake(connectionProperty: ConnectionProperty) {
        d(Tags.TaskDispatcher, "request handshake, $connectionProperty")
        // Keeps the property for ConnectionCompleted, then sends the register command that starts
        // the handshake.
        this.connectionProperty = connectionProperty
        sendLeRegisterCommand(connectionProperty)
    }

    override suspend fun release() {
        // Second and later calls return at once.
        if (released) {
            return
        }
        released = true
        stopKeepAlive()
        // Pending file requests are dropped without calling their callbacks.
        fileOperationQueue.clear()
        messageBuffer.clear()
        // ActionManager.release calls back here; the flag above ends that second call at once.
        actionManager.release()
    }

    internal fun setHandshakeFlag(flag: Boolean) {
        handshakeFlag = flag
    }

    private suspend fun sendPacket(pack: CommandPackData) {
        val device = btDevice
        // A missing device or a refused write is reported through the packet's own
        // onLeWriteComplete with NotReady, so the action waiting on the packet still gets an
        // outcome.
        if (device == null || !device.sendPacket(BtPacket(pack))) {
            pack.onLeWriteComplete(pack, SendCmdResultAdapter(LeCmdResult.NotReady))
        }
    }

    private suspend fun onDispatch(rawResponse: RawResponse) {
        // build receives messageBuffer so that a response split over several packets can be joined
        // from the stored pieces before it is dispatched.
        val response = ChannelResponse.Builder(rawResponse).build(messageBuffer)
        actionManager.dispatchChannelResponse(response)
    }

    /**
     * The defaults describe a fire-and-forget action: no response is expected, nothing is awaited,
     * completion is ignored, and any channel response completes it. cLaunch comes last so that
     * call sites can pass it as a trailing lambda.
     */
    private suspend fun emit(
        name: BluetoothActionName,
        mode: ActionMode = ActionMode.ActionWithoutResponse,
        actionList: List<ActionCode> = listOf(),
        cComplete: suspend (ActionCompleteCode) -> Unit = { _ -> },
        channelHandlerMain: suspend (ActionExtend, LeTaskMain, LeTaskMessage, ConnectKey, MainResponseCode, ByteArray) -> ActionPolicy =
            { _, _, _, _, _, _ -> ActionPolicy.Complete },
        channelHandlerMessage: suspend (ActionExtend, LeTaskMain, LeTaskMessage, ConnectKey, MessageCode, ByteArray) -> ActionPolicy =
            { _, _, _, _, _, _ -> ActionPolicy.Complete },
        cLaunch: suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit,
    ) {
        actionManager.emitBluetoothAction(
            ActionExtend(
                name = name,
                mode = mode,
                actionList = actionList,
                cLaunch = cLaunch,
                cComplete = cComplete,
                channelHandlerMain = channelHandlerMain,
                channelHandlerMessage = channelHandlerMessage,
            )
        )
    }

    // ---- link events (from ActionManager) ----

    override suspend fun onConnect(connectionProperty: ConnectionProperty, connectKey: ConnectKey) {
        // Updates the stored property before telling leEvent about the new link.
        this.connectionProperty = connectionProperty
        leEvent.onLeConnect(connectionProperty, connectKey)
    }

    override suspend fun onDisconnect(connectKey: ConnectKey, connectionProperty: ConnectionProperty, info: DisconnectInfo) {
        // Clears handshake state, the keep-alive job and the stored pieces first, so a later
        // reconnect starts from scratch even when the event is not forwarded.
        handshakeFlag = false
        stopKeepAlive()
        messageBuffer.clear()
        // A destroyed device's host has closed the channel behind leEvent: nobody is left to tell.
        if (!destroyed) {
            leEvent.onLeDisconnect(connectKey, connectionProperty, info, true)
        }
    }

    /**
     * Main-channel replies that no queued action claimed.
     */
    internal suspend fun dispatchMain(response: ChannelResponseMain) {
        // Only logs the code and its description.
        d(Tags.TaskDispatcherMain, "main, ${response.code}, ${response.desc()}")
    }

    /**
     * Message-channel requests and events of the PC that no queued action claimed: the handshake
     * (phone UUID, name and type, then ConnectionCompleted) and the PC's notifications.
     */
    internal suspend fun dispatchMessage(response: ChannelResponseMessage) {
        val key = response.connectKey
        // array() returns the whole backing array, so the offsets below assume the response bytes
        // start at its index 0. The values need at least two bytes; with fewer, copyOfRange(2,
        // size) throws IllegalArgumentException.
        val values = response.values.array()
        // values[0] is the 0x00 prefix and values[1] the message code; the payload follows.
        val data = values.copyOfRange(2, values.size)
        d(Tags.TaskDispatcherMessage, "message, ${response.code}")
        when (response.code) {
            // phoneUuid!! throws if init has not run.
            MessageCode.RequestPhoneUuid -> emit(BluetoothActionName.ResponsePhoneUuid) { e, _, message ->
                message.responsePhoneUuid(e, phoneUuid!!)
            }
            // Uses the global device name, or Build.MODEL when that setting is unset.
            MessageCode.RequestPhoneName -> emit(BluetoothActionName.ResponsePhoneName) { e, main, message ->
                phoneNameAction(e, main, message, phoneName())
            }
            // Sends the display metrics and whether the smallest screen width is at least 600dp,
            // so 600 counts as a tablet and 411 does not.
            MessageCode.RequestPhoneType -> emit(BluetoothActionName.ResponsePhoneType) { e, main, message ->
                phoneTypeAction(e, main, message, context.resources.displayMetrics, isTablet())
            }
            // The whole body is decoded as UTF-8; it is dropped without a message when init has
            // not created the pack.
            MessageCode.ResponsePcName -> deviceDataPack?.apply {
                serverName = String(data, Charsets.UTF_8)
                serverNameValid = true
            }
            MessageCode.ConnectionCompleted -> {
                // Needs both the pack from init and a stored connection property; otherwise the
                // event is logged and dropped.
                val pack = deviceDataPack
                val property = connectionProperty
                if (pack == null || property == null) {
                    e(Tags.TaskDispatcher, "handshake complete without init/handshake request")
                    return
                }
                // The dongle name is looked up in infoPool once per pack. An unknown key leaves it
                // empty but still marks it valid, so the lookup is not retried.
                if (!pack.dongleNameValid) {
                    pack.dongleName = infoPool.queryName(key) ?: ""
                    pack.dongleNameValid = true
                }
                handshakeFlag = true
                // A repeated ConnectionCompleted restarts the loop rather than adding a second
                // one.
                startKeepAlive()
                // The body is the PC's access token, UTF-8 as the PC name of ResponsePcName.
                leTaskCallbackMain.onHandshakeComplete(key, String(data, Charsets.UTF_8), pack.dongleName, pack.serverName, property)
            }
            // Reads two little-endian unsigned 16-bit values at offsets 0 and 2; for example, 01
            // 00 02 00 gives 1 and 2. Shorter bodies are ignored, and bytes after the fourth are
            // unused.
            MessageCode.RequestNetworkChange -> if (data.size >= 4) {
                leTaskCallbackMain.onNetworkChange(key, readUnsignedShortAsInt(data, 0), readUnsignedShortAsInt(data, 2))
            }
            // The open flag, then the 8 password bytes one character each; the SSID is built from
            // the PC name, as CentralHost.handleApModeResponse reads the AP mode info.
            MessageCode.ApModeInfoNew -> if (data.size >= 9) {
                // Byte i+1 becomes character i, so bytes 0x61 to 0x68 give "abcdefgh".
                val password = String(CharArray(8) { data[1 + it].toInt().toChar() })
                // Any nonzero first byte sets the open flag; with no pack, the SSID is the prefix
                // alone.
                leTaskCallbackMessage.onUpdateApModeInfoNew(key, data[0] != 0.toByte(), "PXIGO_" + deviceDataPack?.serverName.orEmpty(), password)
            }
            // Ignored until init has created the pack; the last argument is always null here.
            MessageCode.ActivateFromPc -> deviceDataPack?.let {
                leTaskCallbackMessage.onReceiveActivateFromPc(key, it.dongleName, it.serverName, null)
            }
            // Both switch directions raise the same callback, without the key.
            MessageCode.KeyboardMouseSwitchIn, MessageCode.KeyboardMouseSwitchOut ->
                leTaskCallbackMessage.onReceiveKeyboardMouseSwitchBack()
            MessageCode.ForgetFromPc -> leTaskCallbackMessage.onForgetFromPc(key)
            MessageCode.RequestSendLogFile -> leTaskCallbackMessage.onRequestSendLogFile()
            // Passes the first two bytes as signed ints, so 0xFF gives -1; any later bytes are
            // unused.
            MessageCode.NotifyPcJobAndProjectionStatus -> if (data.size >= 2) {
                leTaskCallbackMessage.onNotifyProjectionShouldStop(key, data[0].toInt(), data[1].toInt())
            }
            MessageCode.ResponseFwVersion -> leTaskCallbackMessage.onResponseFwVersion(key, String(data, Charsets.UTF_8))
            MessageCode.FileServerMessageFromPc -> {
                // The handler gets the full values, header included; a null result ends the
                // handling.
                val transferResponse = TaskFileMessageHandler.handleFileMessage(leTaskCallbackMessage, key, values)
                    ?: return
                // Responses pair with requests in arrival order, so the oldest queued operation
                // takes this response. When the queue is empty, the response is logged and
                // dropped.
                val operation = fileOperationQueue.removeFirstOrNull() ?: run {
                    e(Tags.TaskDispatcher, "no file operation for $transferResponse")
                    return
                }
                // coroutineScope makes dispatchMessage wait for any coroutine the handlers launch
                // in this scope before it returns.
                coroutineScope {
                    when (transferResponse) {
                        is TransferOperationServerFileToken ->
                            dispatchMessageServerFileToken(this, operation, transferResponse.fileToken, transferResponse.type)
                        is TransferOperationError ->
                            dispatchMessageFileError(this, operation, transferResponse.ec, transferResponse.message)
                        else -> operation.callback(this, transferResponse)
                    }
                }
            }
            // A 16-byte session id is followed by two little-endian signed shorts, read in turn
            // from offsets 16 and 18; for example, 80 07 38 04 gives 1920 and 1080.
            MessageCode.FeatureSessionBegin -> if (data.size >= 20) {
                val size = ByteBuffer.wrap(data, 16, 4).order(ByteOrder.LITTLE_ENDIAN)
                leTaskCallbackMessage.onReceiveFeatureSessionBegin(key, data.copyOfRange(0, 16), size.short.toInt(), size.short.toInt())
            }
            // Only the 16-byte session id is passed on; extra bytes are ignored.
            MessageCode.FeatureSessionEnd -> if (data.size >= 16) {
                leTaskCallbackMessage.onReceiveFeatureSessionEnd(key, data.copyOfRange(0, 16))
            }
            // Passes the first byte as a signed int.
            MessageCode.WifiDirectConnectionStatusFromPc -> if (data.isNotEmpty()) {
                leTaskCallbackMessage.onWifiDirectConnectionStatusFromPc(key, data[0].toInt())
            }
            MessageCode.KeyboardMouseSwitch -> {
                // The reply action is emitted before the callback is told about the switch.
                emit(BluetoothActionName.ResponseKeyboardMouseSwitch) { e, main, message ->
                    keyboardMouseSwitchAction(e, main, message)
                }
                leTaskCallbackMessage.onReceiveKeyboardMouseSwitch()
            }
            MessageCode.AiAssistantRequestState -> leTaskCallbackMessage.onReceiveAiAssistantRequestState()
            // This case and the two after it pass data[0] as a signed int and ignore an empty
            // body.
            MessageCode.ManualControlBrightnessLevel -> if (data.isNotEmpty()) {
                leTaskCallbackMessage.onReceiveManualControlBrightnessLevel(data[0].toInt())
            }
            MessageCode.ExtendErrorNotification -> if (data.isNotEmpty()) {
                leTaskCallbackMessage.onReceiveExtendErrorNotification(key, data[0].toInt())
            }
            MessageCode.ApModeOperationFail -> if (data.isNotEmpty()) {
                leTaskCallbackMessage.onApModeOperationFail(key, data[0].toInt())
            }
            // The launch step gets the whole values, header included.
            MessageCode.TestMessage -> emit(BluetoothActionName.ResponseTestMessage) { e, main, message ->
                testMessageAction(e, main, message, values)
            }
            else -> w(Tags.TaskDispatcherMessage, "unhandled message, ${response.desc()}")
        }
    }

    private fun phoneName(): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL

    private fun isTablet(): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    // ---- keep alive ----

    private fun startKeepAlive() {
        // Cancels an earlier loop, so a second handshake does not leave two loops running.
        keepAliveJob?.cancel()
        // Runs on Dispatchers.Default inside lifecycleScope. The loop is given the job's own
        // scope, so cancelling the job ends its while check and interrupts its delay.
        keepAliveJob = lifecycleScope.launch(Dispatchers.Default) {
            keepAliveLoop(this)
        }
    }

    private fun stopKeepAlive() {
        // Clears the field before cancelling; this does nothing when no loop is running.
        keepAliveJob?.let {
            keepAliveJob = null
            it.cancel()
        }
    }

    override suspend fun sendKeepAlive(timestamp: Long, printSendResult: ((success: Boolean, msg: String) -> Unit)?) {
        // A null printer becomes a no-op. The same printer goes to both the launch and completion
        // steps, so either of them can report a failure to the one caller.
        val print = printSendResult ?: { _, _ -> }
        emit(
            BluetoothActionName.SendKeepAlive,
            cComplete = { code -> sendKeepAliveCompletionAction(code, print) },
        ) { e, main, message ->
            sendKeepAliveAction(e, main, message, timestamp, print)
        }
    }

    // ---- main channel ----

    override suspend fun sendLeRegisterCommand(connectionProperty: ConnectionProperty) {
        // Waits for RegisterResponse on the main channel; any other main code keeps the action
        // waiting.
        emit(
            BluetoothActionName.Handshake,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.RegisterResponse)),
            channelHandlerMain = { _, _, _, _, code, _ ->
                if (code == MainResponseCode.RegisterResponse) ActionPolicy.Complete else ActionPolicy.Wait
            },
        ) { e, main, message ->
            sendLeRegisterCommandAction(e, main, message)
        }
    }

    override suspend fun disconnectCurrentConnection(macAddress: String, onCommandSend: suspend () -> Unit) {
        // Waits for DisconnectCurrentConnectionResponse, and
        // disconnectCurrentConnectionPolicyAction decides whether each reply ends the action.
        // onCommandSend goes to the launch step.
        emit(
            BluetoothActionName.DisconnectCurrentConnection,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.DisconnectCurrentConnectionResponse)),
            cComplete = { code -> disconnectCurrentConnectionCompleteAction(code) },
            channelHandlerMain = { e, main, message, key, code, bytes ->
                disconnectCurrentConnectionPolicyAction(e, main, message, key, code, bytes)
            },
        ) { e, main, message ->
            disconnectCurrentConnectionAction(e, main, message, macAddress, onCommandSend)
        }
    }

    override suspend fun getApModeInfo(hotSpotCallback: (ByteArray) -> Unit) {
        // The AP info reply can arrive as ReadTempResponse or ReadTempBusy. Both codes are awaited
        // and judged by apModeStatusAction, which also feeds hotSpotCallback.
        emit(
            BluetoothActionName.ApModeInfo,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.ReadTempResponse), ChannelMain(MainResponseCode.ReadTempBusy)),
            cComplete = { code -> apModeCompleteAction(code, hotSpotCallback) },
            channelHandlerMain = { e, main, message, key, code, body ->
                apModeStatusAction(e, main, message, key, code, body, hotSpotCallback)
            },
        ) { e, main, _ ->
            main.getApModeInfoAction(e)
        }
    }

    /**
     * The query queue's form: the reply is handed on as it came, without the AP status log.
     */
    suspend fun internalGetApModeInfo(hotSpotCallback: (ByteArray?) -> Unit) {
        // Uses the same request and awaited codes as getApModeInfo, but replies go through
        // apModeResponseAction, and the callback takes a nullable array.
        emit(
            BluetoothActionName.ApModeInfo,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.ReadTempResponse), ChannelMain(MainResponseCode.ReadTempBusy)),
            cComplete = { code -> apModeCompleteAction(code) { hotSpotCallback(it) } },
            channelHandlerMain = { _, _, _, key, code, body ->
                apModeResponseAction(key, code, body) { hotSpotCallback(it) }
            },
        ) { e, main, _ ->
            main.getApModeInfoAction(e)
        }
    }

    override suspend fun checkWifiDirectConnectedDevice(callback: (ByteArray) -> Unit) {
        // Uses the same ReadTemp reply codes as the AP info query;
        // checkWifiDirectConnectedDeviceComplete judges each one.
        emit(
            BluetoothActionName.CheckWifiDirectConnectedDevice,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.ReadTempResponse), ChannelMain(MainResponseCode.ReadTempBusy)),
            cComplete = { code -> apModeCompleteAction(code, callback) },
            channelHandlerMain = { e, main, message, key, code, bytes ->
                checkWifiDirectConnectedDeviceComplete(e, main, message, key, code, bytes, callback)
            },
        ) { e, main, message ->
            checkWifiDirectConnectedDeviceAction(e, main, message)
        }
    }

    suspend fun internalCheckWifiDirectConnectedDevice(callback: (ByteArray?) -> Unit) {
        // Uses the same launch and awaited codes as checkWifiDirectConnectedDevice; replies go
        // through internalCheckWifiDirectConnectedDevicePolicy to a callback that takes a nullable
        // array.
        emit(
            BluetoothActionName.CheckWifiDirectConnectedDevice,
            ActionMode.ActionWithResponse,
            listOf(ChannelMain(MainResponseCode.ReadTempResponse), ChannelMain(MainResponseCode.ReadTempBusy)),
            cComplete = { code -> apModeCompleteAction(code) { callback(it) } },
            channelHandlerMain = { _, _, _, key, code, bytes ->
                internalCheckWifiDirectConnectedDevicePolicy(key, code, bytes) { callback(it) }
            },
        ) { e, main, message ->
            checkWifiDirectConnectedDeviceAction(e, main, message)
        }
    }

    override suspend fun writeTempTest() {
        emit(BluetoothActionName.WriteTempTest) { e, main, message -> writeTempTestAction(e, main, message) }
    }

    override suspend fun readTempTest() {
        // The launch step is a TaskDispatcherReadTempTestAction object rather than a lambda.
        emit(BluetoothActionName.ReadTempTest, cLaunch = TaskDispatcherReadTempTestAction())
    }

    // ---- message channel ----

    override suspend fun fetchServerIpNew(callback: suspend (FetchIpStatus) -> Unit) {
        // Created per call and captured by the handler, so whatever the IPv4 table reply leaves in
        // these lists is still there when the IPv6 reply arrives within the same action.
        val tables = mutableListOf<ByteArray>()
        val addresses = mutableListOf<InetAddress>()
        emit(
            BluetoothActionName.ReportNetworkStatus,
            ActionMode.ActionWithResponse,
            listOf(ChannelMessage(MessageCode.ResponseIpV4Table), ChannelMessage(MessageCode.ResponseIpV6Table)),
            cComplete = { code -> fetchServerIpNewComplete(code) { callback(it) } },
            channelHandlerMessage = { e, main, message, key, code, body ->
                tables.fetchServerIpNewAction(addresses, { callback(it) }, e, main, message, key, code, body)
            },
        ) { e, main, message ->
            fetchServerIpNewAction(e, main, message)
        }
    }

    suspend fun internalFetchServerIpNew(callback: suspend (FetchIpStatus) -> Unit) {
        val tables = mutableListOf<ByteArray>()
        val addresses = mutableListOf<InetAddress>()
        // Differs from fetchServerIpNew in its completion step, and in launching through
        // internalFetchServerIpNewExtend, which is given the IPv4 request to send.
        emit(
            BluetoothActionName.ReportNetworkStatus,
            ActionMode.ActionWithResponse,
            listOf(ChannelMessage(MessageCode.ResponseIpV4Table), ChannelMessage(MessageCode.ResponseIpV6Table)),
            cComplete = { code -> internalFetchServerIpNewComplete(code) { callback(it) } },
            channelHandlerMessage = { e, main, message, key, code, body ->
                tables.fetchServerIpNewAction(addresses, { callback(it) }, e, main, message, key, code, body)
            },
        ) { e, _, message ->
            internalFetchServerIpNewExtend(e) { requestServerIpV4(message, e) }
        }
    }

    override suspend fun forgetFromPhone(macAddress: String, callback: (Boolean) -> Unit) {
        // Fire-and-forget: the callback goes to the launch step, and the completion step sees only
        // the code.
        emit(
            BluetoothActionName.ForgetFromPhone,
            cComplete = { code -> forgetFromPhoneComplete(code) },
        ) { e, main, message ->
            forgetFromPhoneAction(e, main, message, macAddress, callback)
        }
    }

    override suspend fun requestFileTransferFromPhone(callback: (TransferOperationResponse) -> Unit) {
        // A mutable box shared by the launch and completion lambdas. requestFileTransferAction
        // receives it together with a factory for a TransferOperation stamped with the current
        // date, and the completion step reads it back.
        val operation = Ref.ObjectRef<TransferOperation?>()
        emit(
            BluetoothActionName.RequestFileTransferFromPhone,
            ActionMode.ActionWithResponse,
            cComplete = { code -> requestFileTransferCompleteAction(this, operation, code, callback) },
        ) { e, _, _ ->
            requestFileTransferAction(this, e, { action ->
                TransferOperation(Date()) { _, response -> transferResponseAction(this, action, callback, response) }
            }, operation)
        }
    }

    override suspend fun socketStateReport(state: Int, onCommandSend: suspend () -> Unit) {
        // Shares the ReportNetworkStatus name with fetchServerIpNew; onCommandSend runs on
        // completion whatever the code is.
        emit(
            BluetoothActionName.ReportNetworkStatus,
            cComplete = { code -> socketStateReportCompletionAction(code, onCommandSend) },
        ) { e, main, message ->
            socketStateReportAction(e, main, message, state)
        }
    }

    override suspend fun networkErrorReport() {
        emit(BluetoothActionName.ReportNetworkError) { e, main, message -> networkErrorReportAction(e, main, message) }
    }

    override suspend fun sendKmSwitchBackToServer() {
        emit(BluetoothActionName.SendKmSwitchBackToServer) { e, main, message ->
            sendKmSwitchBackToServerAction(e, main, message)
        }
    }

    override suspend fun sendActivateDevice(active: ActivateState, onCommandSend: suspend () -> Unit) {
        // The launch and completion steps are objects, so no trailing lambda is passed.
        emit(
            BluetoothActionName.SendActivateDevice,
            cComplete = TaskDispatcherSendActivateDeviceCompleteAction(onCommandSend),
            cLaunch = TaskDispatcherSendActivateDeviceAction(active),
        )
    }

    override suspend fun insufficientCacheSpace() {
        emit(BluetoothActionName.ReportInsufficientCacheSpace) { e, main, message ->
            insufficientCacheSpaceAction(e, main, message)
        }
    }

    override suspend fun reportPhoneWifiDirectName(wifiDirectName: String) {
        emit(BluetoothActionName.ReportWiFiDirectName, cLaunch = TaskDispatcherReportPhoneWifiDirectNameAction(wifiDirectName))
    }

    override suspend fun sendWifiDirectDisconnectRequestToPc() {
        emit(BluetoothActionName.WiFiDirectDisconnectRequest) { e, main, message ->
            sendWifiDirectDisconnectRequestToPcAction(e, main, message)
        }
    }

    override suspend fun notifyPcToDisconnectCurrentConnection(macAddress: String) {
        emit(
            BluetoothActionName.NotifyPcToDisconnectCurrentConnection,
            cLaunch = TaskDispatcherNotifyPcToDisconnectCurrentConnectionAction(macAddress),
        )
    }

    override suspend fun manualCloseProjectionWindow() {
        emit(BluetoothActionName.ManualCloseProjectionWindow) { e, main, message ->
            manualCloseProjectionWindowAction(e, main, message)
        }
    }

    override suspend fun updateScreenSize() {
        // Sends the display's pixel width and height.
        val metrics = context.resources.displayMetrics
        emit(BluetoothActionName.UpdateScreenSize) { e, _, message ->
            message.updateScreenSize(e, metrics.widthPixels, metrics.heightPixels)
        }
    }

    override suspend fun sendBatteryLevel(level: Int) {
        emit(BluetoothActionName.SendBatteryLevel) { e, main, message -> sendBatteryLevelAction(e, main, message, level) }
    }

    override suspend fun responseFeatureSessionBegin(sessionUuid: ByteArray, status: Int, width: Int, height: Int) {
        // The launch object carries the session id, status and size given here.
        emit(
            BluetoothActionName.FeatureSessionStartAck,
            cLaunch = TaskDispatcherResponseFeatureSessionBeginAction(sessionUuid, status, width, height),
        )
    }

    override suspend fun responseFeatureSessionEnd(sessionUuid: ByteArray) {
        emit(BluetoothActionName.FeatureSessionEndAck, cLaunch = TaskDispatcherResponseFeatureSessionEndAction(sessionUuid))
    }

    /**
     * The session UUID is handed to the launch step as given, and askStopPcExtend below does the
     * same.
     */
    override suspend fun askPcExtendMonitor(sessionUuid: UUID) {
        emit(BluetoothActionName.AskPcExtendMonitor) { e, main, message -> askPcExtendMonitorAction(e, main, message, sessionUuid) }
    }

    override suspend fun askStopPcExtend(sessionUuid: UUID) {
        emit(BluetoothActionName.AskStopPcExtend) { e, main, message -> askStopPcExtendAction(e, main, message, sessionUuid) }
    }

    override suspend fun responseAiAssistantState(json: JSONObject) {
        emit(BluetoothActionName.ResponseAiAssistantState, cLaunch = TaskDispatcherResponseAiAssistantStateAction(json))
    }

    override suspend fun calibrationViewCreated() {
        emit(BluetoothActionName.CalibrationViewCreated) { e, main, message -> calibrationViewCreatedAction(e, main, message) }
    }

    override suspend fun reportMouseCalibrationResult(x: Float, y: Float) {
        // The coordinates are passed as floats to the launch object.
        emit(BluetoothActionName.ReportMouseCalibrationResult, cLaunch = TaskDispatcherReportMouseCalibrationResultAction(x, y))
    }
}
