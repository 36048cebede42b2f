/*
 * Lists three ACL link states: connected, disconnected and disconnect requested.
 */
package com.taldalio.common

enum class AclState {
    AclConnect,
    AclDisconnect,
    AclDisconnectRequest,
}
