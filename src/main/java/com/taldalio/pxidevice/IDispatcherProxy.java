/*
 * Single completion hook taking a CommonLeCommand, its LeCmdResult and a continuation, returning
 * Object.
 */
package com.taldalio.pxidevice;

import W5.c_2;

public interface IDispatcherProxy {
    Object completeLeWrite(CommonLeCommand commonLeCommand, LeCmdResult leCmdResult, c_2 continuation);
}
