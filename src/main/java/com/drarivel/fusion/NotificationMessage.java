/*
 * Enumerates notification kinds, each paired with a fixed string that is the constant's name with
 * its first letter lowercased, read back through getMessage. A shared list of every constant is
 * built once when the enum class initialises and is handed out by getEntries.
 */
package com.drarivel.fusion;

import X3.V6_2;

import Z5.a_2;

public enum NotificationMessage {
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
  LogUploadFail("logUploadFail");

  /**
   * Built from values() during class initialisation, after every constant exists; getEntries
   * returns this same reference on each call.
   */
  private static final a_2 $ENTRIES = V6_2.a(values());

  /**
   * Text key, e.g. "shareFileEnd" for ShareFileEnd, set once in the constructor and never changed
   * afterwards.
   */
  private final String message;

  private NotificationMessage(String message) {
    this.message = message;
  }

  public static a_2 getEntries() {
    return $ENTRIES;
  }

  public final String getMessage() {
    return this.message;
  }
}
