/*
 * Declares suspending main-channel operations: lifecycle, registration and MTU commands, server IP
 * and AP mode queries, keep-alive, and sending a MainTaskLeCommand. Each returns Object and takes
 * a Continuation last.
 */
package com.taldalio.core.bluetooth;

import com.taldalio.commanddef.MainResponseCode;
import com.taldalio.pxidevice.RegisterOsCode;

import h6.f_2;

import kotlin.coroutines.Continuation;

public interface ILeTaskMain {

    Object checkWifiDirectConnectedDevice(Continuation continuation);

    Object disconnectCurrentConnection(String deviceName, h6.e_2 callback, Continuation continuation);

    Object getApModeInfo(Continuation continuation);

    Object getServerIp(int ipType, Continuation continuation);

    Object init(Continuation continuation);

    Object keepAliveFeedback(long interval, f_2 callback, Continuation continuation);

    /**
     * LeTaskMainKt.isCompleteCode relates a MainTaskLeCommand to a received MainResponseCode; a
     * command with no expected code accepts any response.
     */
    Object onReceiveMainResponseCode(MainResponseCode mainResponseCode, Continuation continuation);

    Object readTempTest(Continuation continuation);

    Object release(Continuation continuation);

    Object requestServerIp(Continuation continuation);

    Object reset(Continuation continuation);

    Object sendKeepAliveFeedback(MainTaskLeCommand mainTaskLeCommand, Continuation continuation);

    Object sendLeGetMtuSizeCommand(Continuation continuation);

    Object sendLeRegisterCommand(RegisterOsCode osCode, Continuation continuation);

    Object sendMain(MainTaskLeCommand mainTaskLeCommand, Continuation continuation);

    Object writeTempTest(Continuation continuation);
}
