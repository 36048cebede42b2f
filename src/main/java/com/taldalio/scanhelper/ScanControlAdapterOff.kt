/*
 * Adapter-off control message; its default nanoTime tag normally makes separate instances compare
 * unequal.
 */
package com.taldalio.scanhelper


internal data class ScanControlAdapterOff(val tag: Long = System.nanoTime()): ScanControl
