/*
 * Package-private marker interface with no methods; it is not visible outside this package.
 */
package com.taldalio.tasks;

interface ShareIoMsg {

}
