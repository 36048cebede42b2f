/*
 * Defines the parcelable network spec and a builder that picks the spec's kind from which fields
 * were set. build requires a serial: with both ssid and pass it yields NetSpecAp, otherwise a uuid
 * gives NetSpecWiFiDirect and no uuid gives NetSpecDefault.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.CheckResult
import java.util.UUID

sealed interface NetSpec : Parcelable {
  class Builder {
    private var pass: String? = null
    private var ssid: String? = null
    private var bundle: Bundle? = null
    private var serial: Long? = null
    private var uuid: UUID? = null

    @CheckResult
    fun build(): NetSpec {
      val serial = serial
      // A missing serial throws IllegalArgumentException with the message "missing serial".
      require(serial != null) { "missing serial" }
      val bundle = bundle ?: Bundle()
      // originBundle gets a deep copy of the supplied bundle, so later edits to the caller's
      // bundle reach only bundle; with no bundle set, both are separate empty Bundles.
      val session = this.bundle?.deepCopy() ?: Bundle()

      return when {
        // Example: withApMode plus withUuid still yields NetSpecAp, because the uuid is read only
        // when ssid or pass is missing.
        ssid == null || pass == null -> {
          val uuid = uuid
          when (uuid) {
            null -> NetSpecDefault(bundle = bundle,
                originBundle = session,
                serial = serial)
            else -> NetSpecWiFiDirect(uuid = uuid,
                bundle = bundle,
                originBundle = session,
                serial = serial)
          }
        }
        else -> NetSpecAp(ssid = ssid!!,
            pass = pass!!,
            bundle = bundle,
            originBundle = session,
            serial = serial)
      }
    }

    @CheckResult
    fun withApMode(
      ssid: String,
      pass: String
    ): Builder {
      // Each with-call mutates and returns this same builder, so a repeated call overwrites the
      // earlier value.
      return apply {
        this.ssid = ssid
        this.pass = pass
      }
    }

    @CheckResult
    fun withBundle(bundle: Bundle): Builder {
      return apply {
        this.bundle = bundle
      }
    }

    @CheckResult
    fun withSerial(serial: Long): Builder {
      return apply {
        this.serial = serial
      }
    }

    @CheckResult
    fun withUuid(uuid: UUID): Builder {
      return apply {
        this.uuid = uuid
      }
    }
  }
}
