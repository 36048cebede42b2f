package com.taldalio.fshelper

/*
 * 基本信息.
 */
sealed interface EntryBase
