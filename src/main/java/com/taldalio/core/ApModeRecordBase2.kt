package com.taldalio.core

/**
 * This is a marker interface with no members, so implementing it requires nothing.
 */
interface ApModeRecordBase2
