/*
 * Declares the callbacks and requests a host receives. These cover Bluetooth ACL, adapter and bond
 * changes, commands addressed by MAC address, battery level, and feature requests such as extend,
 * clipboard, link sharing and file transfer. Members split into plain void calls and calls that
 * take a kotlin Continuation and return Object under the coroutine convention; only the latter may
 * suspend. init receives the Application, and release is its counterpart.
 */
package com.taldalio.core;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.net.Uri;

import com.taldalio.common.AclState;
import com.taldalio.common.BondState;
import com.taldalio.common.ConnectKey;
import com.taldalio.fshelper.TaskSummary;

import handler.ApInfoHandler;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface IHost {
    void notifyAclChanged(AclState aState, BluetoothDevice device);

    void onLeAdapterTurningOff();

    void onLeAdapterOn();

    void onLeAdapterOff();

    void notifyBondState(BluetoothDevice device, @BondState int oldState, @BondState int newState);

    void reconnectWithDevice(int aOrD, String macAddress);

    void forgetFromPhone(String macAddress);

    void disconnectThisDevice(String macAddress);

    Object onServerNotAlive(ConnectKey connectKey, Continuation continuation);

    Object insufficientCacheSpace(Continuation continuation);

    Object kmSwitchBackToServer(Continuation continuation);

    void notifyBatteryChange(int level);

    Object askPcExtendMonitor(Continuation continuation);

    Object askResumePcExtend(Continuation continuation);

    Object startTaskShareClipboardToPc(String content, Continuation continuation);

    Object getApModeInfo(String mac, NetworkModeKey key, Continuation continuation);

    Object requestServerFileToken(ConnectKey connectKey, ApInfoHandler handler, Continuation continuation);

    void askStopPcExtend();

    void askPausePcExtend();

    Object runTransferTask(ConnectKey connectKey, String path, Uri uri, TaskSummary summary, Continuation continuation);

    /**
     * Unlike IDevicePool's method of the same name, this one takes no ConnectKey.
     */
    Object responseFeatureSessionBegin(byte[] identifier, int type, int flag, int length, Continuation continuation);

    Object responseFeatureSessionEnd(byte[] identifier, Continuation continuation);

    Object updateScreenSize(Continuation continuation);

    Object startTaskShareLink(Uri uri, Continuation continuation);

    Object manualCloseProjectionWindow(Continuation continuation);

    Object responseAiAssistantState(JSONObject pIASState, Continuation continuation);

    Object startTaskGetPcClipboard(ConnectKey connectKey, Continuation continuation);

    void checkRestart();

    void init(Application application);

    void release();
}
