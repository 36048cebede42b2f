/*
 * Empty interface with no methods, so any class may implement it as a type marker.
 */
package com.taldalio.pxidevice;

public interface SendCmdResult {
}
