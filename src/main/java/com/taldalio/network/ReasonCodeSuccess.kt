package com.taldalio.network

/**
 * Success branch of ReasonCodeResult, carrying a Long tag value.
 */
data class ReasonCodeSuccess(val tag: Long) : ReasonCodeResult
