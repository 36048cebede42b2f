/*
 * Empty sub-interface of ScanControl, so every ScanMessage is also a ScanControl.
 */
package com.taldalio.scanhelper;

interface ScanMessage extends ScanControl {
}
