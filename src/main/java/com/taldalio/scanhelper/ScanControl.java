/*
 * Package-private empty interface; ScanMessage extends it.
 */
package com.taldalio.scanhelper;

interface ScanControl {
}
