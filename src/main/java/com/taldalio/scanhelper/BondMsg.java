/*
 * Package-private empty interface, usable only as a marker type inside this package.
 */
package com.taldalio.scanhelper;

interface BondMsg {
}
