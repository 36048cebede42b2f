/*
 * Guesses whether the app is running as a cloned or secondary-user copy by combining three checks.
 * Any single positive result makes isDualAppEnvironment return true, and the checks run in order,
 * stopping at the first positive.
 */
package com.drarivel.fusion

import android.annotation.SuppressLint
import android.content.Context
import android.os.Process

object DualModeDetector {
	
	// 公開API：判斷是否在任何形式的分身環境
	fun isDualAppEnvironment(context: Context): Boolean {
		return isRunningInDualApp(context) ||     // 雙開
				isRunningAsClonedUser() ||        // User Profile
				isMiuiDualApp()                   // MIUI 雙開
	}
	
	// 雙開判斷
	private fun isRunningInDualApp(context: Context): Boolean {
		val packageName = context.packageName
		val dataDir = context.applicationInfo.dataDir
		// For example, a dataDir of /data/data/<package> counts as normal, while any path lacking
		// the package name counts as cloned.
		return !dataDir.contains(packageName)
	}
	
	// Android User Profile 判斷 (Process層級)
	private fun isRunningAsClonedUser(): Boolean {
		val uid = Process.myUid()
		val userId = uid / 100000  // Android 中 userId = uid / 100000
		return userId != 0  // 0 = 主用戶, >0 = 分身用戶
	}
	
	// MIUI 雙開判斷
	@SuppressLint("PrivateApi")
	private fun isMiuiDualApp(): Boolean {
		return try {
			val method = Class.forName("android.os.SystemProperties")
				.getMethod("get", String::class.java)
			val result = method.invoke(null, "persist.sys.miui.dual") as String
			result == "1"
		} catch (e: Exception) {
			false
		}
	}
}
