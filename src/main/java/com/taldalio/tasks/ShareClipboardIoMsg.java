/*
 * Package-private marker interface with no methods, used as a type tag within this package.
 */
package com.taldalio.tasks;

interface ShareClipboardIoMsg {

}
