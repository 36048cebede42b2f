/*
 * Package-private marker interface with no methods, declaring a message type for this package
 * only.
 */
package com.taldalio.tasks;

interface ShareLinkIoMsg {

}
