/*
 * Declares an empty interface visible only within the bluetooth package.
 */
package com.taldalio.core.bluetooth;

interface ActionMessage {
}
