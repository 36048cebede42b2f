/*
 * Package-private marker interface with no methods, usable as a type tag only inside this package.
 */
package com.taldalio.tasks;

interface TaskMsg {

}
