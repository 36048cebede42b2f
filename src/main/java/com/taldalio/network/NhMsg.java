/*
 * Package-private marker interface that declares no members.
 */
package com.taldalio.network;

interface NhMsg {
}
