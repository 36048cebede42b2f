/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package com.taldalio.nsdtool;

public interface NetworkAdapter {
}
