/*
 * Package-private marker interface with no methods, visible only inside this package.
 */
package com.taldalio.tasks;

interface IoMsg {

}
