/*
 * Two one-byte replies telling the peer to continue or cancel a transfer, each holding its own
 * byte array. getEntries exposes both constants as an EnumEntries list.
 */
package com.taldalio.tasks;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 用于通知对方继续或者取消传输的应答
 */
public enum TransferResponse {

  Ok(new byte[]{0}),

  Cancel(new byte[]{1});

  /**
   * Built once from values() when the enum loads, in declaration order: Ok, then Cancel.
   */
  private static final EnumEntries<TransferResponse> $ENTRIES = EnumEntriesKt.enumEntries(values());

  private final byte[] value;

  public static EnumEntries<TransferResponse> getEntries() {
    return $ENTRIES;
  }

  /**
   * Returns the array held by the constant, not a copy: a single 0 byte for Ok and a single 1 byte
   * for Cancel.
   */
  public final byte[] getValue() {
    return this.value;
  }

  TransferResponse(byte[] value) {
    this.value = value;
  }
}
