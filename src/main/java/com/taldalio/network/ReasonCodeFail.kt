/*
 * Failure branch of ReasonCodeResult, carrying an integer reason code.
 */
package com.taldalio.network

data class ReasonCodeFail(val reason: Int) : ReasonCodeResult
