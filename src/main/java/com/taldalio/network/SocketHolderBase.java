/*
 * Public marker interface that declares no members.
 */
package com.taldalio.network;

public interface SocketHolderBase {
}
