/*
 * Package-private marker interface that declares no members.
 */
package com.taldalio.camera_streaming;

interface MMsg{

}
