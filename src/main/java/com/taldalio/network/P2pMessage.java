/*
 * Public marker interface for peer-to-peer messages that declares no members.
 */
package com.taldalio.network;

public interface P2pMessage {
}
