package com.taldalio.pxidevice

/**
 * 與讀取結果是分開的，讀取結果是自定義的結果物件
 */
sealed interface SendCmdResult
