package com.taldalio.scanhelper

import F7.w_2

/**
 * Holds only the scope, and equality follows that scope's equals.
 */
internal data class ScanControlScope(val scope: w_2): ScanControl
