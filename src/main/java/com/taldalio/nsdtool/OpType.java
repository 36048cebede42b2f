/*
 * Package-private empty interface, so only types in this package can name it.
 */
package com.taldalio.nsdtool;

interface OpType {
}
