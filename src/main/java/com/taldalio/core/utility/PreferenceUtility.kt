/*
 * Wraps one private SharedPreferences file in typed Kotlin properties, so callers read and write
 * app settings as plain fields. Every getter reads the file on each access and supplies a fixed
 * default for an absent key. Every setter writes through an editor with apply(), which updates the
 * in-memory map at once and saves to disk in the background. The two UUID properties round-trip
 * through their string form, and resolution falls back to a string resource read at construction.
 * observePermissionFlow lets callers hear about writes made through any of these setters.
 */
package com.taldalio.core.utility

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.taldalio.core.constant.Constants
import com.taldalio.base.AppResourceIds
import java.util.UUID

/**
 * Needs the Application only to open the preferences file and to read one string resource when the
 * instance is built.
 */
class PreferenceUtility(application: Application) {
  companion object {
    const val NO_DEVICE = "No Device"

    /**
     * Raw triple-quoted string without trimIndent, so it keeps its leading newline and
     * indentation, which JSON parsers ignore; preparingStatusJsonString returns it whenever no
     * status has been stored.
     */
    private const val DEFAULT_STATUS_JSON_STRING =
      """
                {
                    "preparingInfo":{"indicatorState":0, "totalFile":-1, "processedFile":-1, "totalSize":0, "processedSize":0, "contentPercentage":0.0, "complete":true}
                }
              """
  }

  /**
   * Every property shares this single file, and the platform hands out the same instance for a
   * given name within the process, so other code that opens the same name sees the same values.
   */
  private val sharedPreferences: SharedPreferences =
    application.getSharedPreferences("preference_key", Context.MODE_PRIVATE)

  /**
   * Read only once, when the object is built, so a later locale or configuration change does not
   * alter the default that the resolution getter returns.
   */
  private val defaultResolution: String =
    application.getString(AppResourceIds.string.PhoneOriginResolution)

  var appUpdate: Boolean
    get() = sharedPreferences.getBoolean("preference_key_app_update", false)
    set(value) = sharedPreferences.edit().putBoolean("preference_key_app_update", value).apply()

  var automaticBrightness: Boolean
    get() = sharedPreferences.getBoolean("preference_key_automatic_brightness", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_automatic_brightness", value).apply()

  var biometricEnable: Boolean
    get() = sharedPreferences.getBoolean("preference_key_biometric_enable", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_biometric_enable", value).apply()

  var biometricSupport: Boolean
    get() = sharedPreferences.getBoolean("preference_key_biometric_support", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_biometric_support", value).apply()

  /**
   * Defaults to 255 until something is stored; the setter writes any Int unchanged, with no range
   * check.
   */
  var brightnessValue: Int
    get() = sharedPreferences.getInt("preference_key_brightness_value", 255)
    set(value) = sharedPreferences.edit().putInt("preference_key_brightness_value", value).apply()

  /**
   * Nullable because putString with null removes the key, and the next read then returns the
   * empty-string default rather than null; the same holds for fileToken, pcName, treeUri and
   * wifiDirectName.
   */
  var clipboardDataFromPc: String?
    get() = sharedPreferences.getString("preference_key_clipboard_data_from_pc", "")
    set(value) =
      sharedPreferences.edit().putString("preference_key_clipboard_data_from_pc", value).apply()

  var exportFileInfoName: String
    get() = sharedPreferences.getString("preference_key_export_file_info_name", "") ?: ""
    set(value) =
      sharedPreferences.edit().putString("preference_key_export_file_info_name", value).apply()

  var extendPause: Boolean
    get() = sharedPreferences.getBoolean("preference_key_extend_pause", false)
    set(value) = sharedPreferences.edit().putBoolean("preference_key_extend_pause", value).apply()

  /**
   * Stored under its own key, apart from port, though both default to Constants.SERVICE_PORT until
   * set.
   */
  var extendPort: Int
    get() = sharedPreferences.getInt("preference_key_extend_port", Constants.SERVICE_PORT)
    set(value) = sharedPreferences.edit().putInt("preference_key_extend_port", value).apply()

  /**
   * A missing or empty key yields UUID(0L, 0L); a stored string that is not a valid UUID makes
   * UUID.fromString throw IllegalArgumentException. The setter stores value.toString(), which
   * fromString parses back to an equal UUID.
   */
  var extendSessionUuid: UUID
    get() {
      val uuidString = sharedPreferences.getString("preference_key_extend_session_uuid", "")
      return if (uuidString != null && uuidString.isNotEmpty()) {
        UUID.fromString(uuidString)
      } else {
        UUID(0L, 0L)
      }
    }
    set(value) =
      sharedPreferences.edit().putString("preference_key_extend_session_uuid", "$value").apply()

  var extraDeviceFlag: Boolean
    get() = sharedPreferences.getBoolean("preference_key_extra_device_flag", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_extra_device_flag", value).apply()

  var fileToken: String?
    get() = sharedPreferences.getString("preference_key_file_token", "")
    set(value) = sharedPreferences.edit().putString("preference_key_file_token", value).apply()

  var firmwareType: Int
    get() = sharedPreferences.getInt("preference_key_firmware_type", 0)
    set(value) = sharedPreferences.edit().putInt("preference_key_firmware_type", value).apply()

  var kmIn: Boolean
    get() = sharedPreferences.getBoolean("preference_key_km_in", false)
    set(value) = sharedPreferences.edit().putBoolean("preference_key_km_in", value).apply()

  /**
   * Defaults to 1 rather than 0, as pcType does.
   */
  var netControlState: Int
    get() = sharedPreferences.getInt("preference_key_net_control_state", 1)
    set(value) = sharedPreferences.edit().putInt("preference_key_net_control_state", value).apply()

  var passWelcomePage: Boolean
    get() = sharedPreferences.getBoolean("preference_key_pass_welcome_page", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_pass_welcome_page", value).apply()

  var password: String
    get() = sharedPreferences.getString("preference_key_password", "") ?: ""
    set(value) = sharedPreferences.edit().putString("preference_key_password", value).apply()

  var pcApSwitch: Boolean
    get() = sharedPreferences.getBoolean("preference_key_pc_ap_switch", false)
    set(value) = sharedPreferences.edit().putBoolean("preference_key_pc_ap_switch", value).apply()

  var pcName: String?
    get() = sharedPreferences.getString("preference_key_pc_name", "")
    set(value) = sharedPreferences.edit().putString("preference_key_pc_name", value).apply()

  var pcType: Int
    get() = sharedPreferences.getInt("preference_key_pc_type", 1)
    set(value) = sharedPreferences.edit().putInt("preference_key_pc_type", value).apply()

  var permissionFlowCheck: Boolean
    get() = sharedPreferences.getBoolean("preference_key_permission_flow_check", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_permission_flow_check", value).apply()

  /**
   * Uses the same scheme as extendSessionUuid: UUID(0L, 0L) when the key is absent or empty, and
   * an exception for a malformed string.
   */
  var phoneUuid: UUID
    get() {
      val uuidString = sharedPreferences.getString("preference_key_phone_uuid", "")
      return if (uuidString != null && uuidString.isNotEmpty()) {
        UUID.fromString(uuidString)
      } else {
        UUID(0L, 0L)
      }
    }
    set(value) =
      sharedPreferences.edit().putString("preference_key_phone_uuid", "$value").apply()

  var port: Int
    get() = sharedPreferences.getInt("preference_key_port", Constants.SERVICE_PORT)
    set(value) = sharedPreferences.edit().putInt("preference_key_port", value).apply()

  /**
   * Kept as raw JSON text; this class neither parses nor validates it, so readers get whatever
   * string was last written.
   */
  var preparingStatusJsonString: String
    get() =
      sharedPreferences.getString(
        "preference_key_preparing_status_json_string",
        DEFAULT_STATUS_JSON_STRING
      ) ?: DEFAULT_STATUS_JSON_STRING
    set(value) =
      sharedPreferences.edit().putString("preference_key_preparing_status_json_string", value).apply()

  var projection: Int
    get() = sharedPreferences.getInt("preference_key_projection", 0)
    set(value) = sharedPreferences.edit().putInt("preference_key_projection", value).apply()

  /**
   * Falls back to the resource string held in defaultResolution, not to an empty string.
   */
  var resolution: String
    get() =
      sharedPreferences.getString("preference_key_resolution", defaultResolution)
        ?: defaultResolution
    set(value) = sharedPreferences.edit().putString("preference_key_resolution", value).apply()

  var ssid: String
    get() = sharedPreferences.getString("preference_key_ssid", "") ?: ""
    set(value) = sharedPreferences.edit().putString("preference_key_ssid", value).apply()

  var startScanCheck: Boolean
    get() = sharedPreferences.getBoolean("preference_key_start_scan_check", false)
    set(value) =
      sharedPreferences.edit().putBoolean("preference_key_start_scan_check", value).apply()

  /**
   * An absent key yields a fixed content URI string under the external storage documents provider;
   * storing null removes the key, so the next read returns that URI again.
   */
  var treeUri: String?
    get() =
      sharedPreferences.getString(
        "preference_key_tree_uri",
        "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPXI%20Go"
      )
    set(value) = sharedPreferences.edit().putString("preference_key_tree_uri", value).apply()

  var wifiDirectConnectionStatus: Int
    get() = sharedPreferences.getInt("preference_key_wifi_direct_connection_status", 0)
    set(value) =
      sharedPreferences.edit().putInt("preference_key_wifi_direct_connection_status", value).apply()

  /**
   * An absent key yields the literal "init value", unlike the empty default that most other string
   * settings use.
   */
  var wifiDirectName: String?
    get() = sharedPreferences.getString("preference_key_wifi_direct_name", "init value")
    set(value) = sharedPreferences.edit().putString("preference_key_wifi_direct_name", value).apply()

  /**
   * Despite the name, the listener fires for a change to any key in this file, on the main thread,
   * so it must check the key itself. SharedPreferences keeps only a weak reference to it, so the
   * caller must hold a strong one or it can be collected and stop firing.
   */
  fun observePermissionFlow(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
    sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
  }
}
