/*
 * Package-private marker interface with no methods, visible only within this package.
 */
package com.taldalio.tasks;

interface SyncIoMsg {

}
