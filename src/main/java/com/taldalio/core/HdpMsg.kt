/*
 * Empty module-internal marker interface that declares no members to implement.
 */
package com.taldalio.core

internal interface HdpMsg {
}
