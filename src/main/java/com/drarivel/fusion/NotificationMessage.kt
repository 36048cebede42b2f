/*
 * Lists notification kinds, each tied to a fixed key string that equals the constant's name with
 * its first letter lowercased, so every key is distinct.
 */
package com.drarivel.fusion

/**
 * message is stored apart from the enum name, so renaming a constant leaves its key unchanged; new
 * entries need the same lowercase-first pattern to keep keys unique.
 */
enum class NotificationMessage(val message: String) {
  ServerNotAlive("serverNotAlive"),
  ServerNotAliveFromOutsideIntent("serverNotAliveFromOutsideIntent"),
  ShareFileEnd("shareFileEnd"),
  ShareFileFail("shareFileFail"),
  ReceiveFileEnd("receiveFileEnd"),
  ReceiveFileFail("receiveFileFail"),
  GetPcClipboardEnd("getPcClipboardEnd"),
  GetPcClipboardImageEnd("getPcClipboardImageEnd"),
  ShareClipboardEnd("shareClipboardEnd"),
  ClipboardMayOverSize("clipboardMayOverSize"),
  ShareLinkEnd("shareLinkEnd"),
  InsufficientCacheSpace("insufficientCacheSpace"),
  SomeFileCopyFail("someFileCopyFail"),
  KmSwitchFromServer("kmSwitchFromServer"),
  NotSupportClipboardFileTransfer("notSupportClipboardFileTransfer"),
  /**
   * The four ReportStopStreaming entries differ only by their trailing digit, and each keeps that
   * digit in its key.
   */
  ReportStopStreaming1("reportStopStreaming1"),
  ReportStopStreaming2("reportStopStreaming2"),
  ReportStopStreaming3("reportStopStreaming3"),
  ReportStopStreaming4("reportStopStreaming4"),
  NetworkNotConnect("networkNotConnect"),
  DropItemErr("dropItemErr"),
  DropItemInfoNotEnough("dropItemInfoNotEnough"),
  SendClipboardFail("sendClipboardFail"),
  AttachErr("attachErr"),
  BtNotConnect("btNotConnect"),
  CheckApModeOpen("checkApModeOpen"),
  GrantSystemSettings("grantSystemSettings"),
  AlreadyConnected("alreadyConnected"),
  DestinationDirectoryError("destinationDirectoryError"),
  UndefinedError("undefinedError"),
  NotInForeground("notInForeground"),
  ServiceInstallOrUpdateRequire("serviceInstallOrUpdateRequire"),
  ServiceNotRunning("serviceNotRunning"),
  ServiceNotFound("serviceNotFound"),
  SplitModeWarning("splitModeWarning"),
  LogUploadSuccess("logUploadSuccess"),
  LogUploadFail("logUploadFail"),
  UpdateServer("updateServer"),
  UpdateClient("updateClient"),
  GenericShareErr("genericShareErr"),
  GrantAllPermissions("grantAllPermissions"),
  /**
   * The trailing comma after the last entry is legal Kotlin because no enum body members follow.
   */
  ShareWaiting("shareWaiting"),
}
