package com.taldalio.tasks

/**
 * Socket Task:
 *  Function: share clipboard string to target device.
 */
data class SocketTaskShareClipboard ( val serial:Int, val serviceConnector: IShareClipboardEvent, val clipboardString:String )
