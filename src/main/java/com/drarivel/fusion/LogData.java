/*
 * Declares no members, so it serves only as a package-private marker type.
 */
package com.drarivel.fusion;

interface LogData {
}
