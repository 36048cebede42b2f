/*
 * Package-private marker interface with no methods, confined to this package.
 */
package com.taldalio.tasks;

interface TaskShareMsg {

}
