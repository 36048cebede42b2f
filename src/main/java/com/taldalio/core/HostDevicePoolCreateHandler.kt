/*
 * Routes each HdpMsg sent to a HostDevicePool to a branch that reads or changes the hostDevicePool
 * map, which is keyed by uuid. Each branch answers through a CompletableDeferred. Creation checks
 * deviceDb, builds a HostDevice, stores it and calls create before completing. Removal paths take
 * the device out of the map before calling destroy, and forget paths may also release the bond.
 * Outside the scope branch, every branch completes its deferred, using null, false, Unit or an
 * exception when no device qualifies.
 */
package com.taldalio.core

import com.taldalio.common.AclState
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString
import com.taldalio.devicedb.deleteDevice
import com.taldalio.devicedb.isDeviceExist
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

internal suspend fun HostDevicePool.handleHdpMsg(
  msg: HdpMsg,
  deferred: CompletableDeferred<Any?>,
) {
  when (msg) {
    is HdpMsgScope -> {
      // Only the first scope is handed out; any later scope is cancelled
      if (!deferred.complete(msg.scope)) {
        msg.scope.cancel()
      }
    }

    is HdpMsgCreateDevice -> {
      // Ensure release of a leaked device instance
      hostDevicePool.remove(msg.uuid)?.apply {
        Timber.tag("hdp").w("resource leakage")
        destroy()
      }

      // This is only logged: a Primary request while any non-FreshDevice entry is active still
      // goes on to create the device.
      val activePrimaryExist = msg.type == CreateType.Primary &&
        hostDevicePool.values.any {
          it.createType != CreateType.FreshDevice && it.isActive()
        }
      if (activePrimaryExist) {
        Timber.tag("hdp").e("multiple active device conflict")
      }

      when (msg.type) {
        CreateType.NonPrimary,
        CreateType.Primary,
        -> {
          // Primary and NonPrimary need a stored record, so without one the caller gets null and
          // no instance is made; FreshDevice skips this check.
          if (!deviceDb.isDeviceExist(msg.uuid)) {
            msg.deferred.complete(null)
            return
          }
        }

        CreateType.FreshDevice -> {
          Timber.tag("hdp").d("create instance for new device")
        }
      }

      // Create device instance
      HostDevice(
        lifecycleOwner = lifecycleOwner,
        context = context,
        leEvent = leEvent,
        leTaskCallbackMain = leTaskCallbackMain,
        leTaskCallbackMessage = leTaskCallbackMessage,
        hostSupport = hostSupport,
        devicePool = devicePool,
        deviceDb = deviceDb,
        deviceId = msg.uuid,
        deviceMacAddress = macAddressToString(
          msg.device.address.macAddressToByteArray(),
        ),
        device = msg.device,
        createType = msg.type,
      ).also { device ->
        hostDevicePool[msg.uuid] = device
        // The device is stored in the map before create runs, so it can be found by uuid during
        // create; the caller receives it only after create returns.
        device.create()
        msg.deferred.complete(device)
      }
    }

    is HdpMsgGetDevice -> {
      hostDevicePool[msg.uuid]?.also {
        msg.deferred.complete(it)
      } ?: run {
        // A missing uuid fails the caller's await with an exception naming msg.source instead of
        // returning null.
        msg.deferred.completeExceptionally(RuntimeException("host device null, ${msg.source}"))
      }
    }

    is HdpMsgGetActivateDevice -> {
      // This takes the first active entry in the map's iteration order, so with several active
      // devices, that order decides which one is returned.
      hostDevicePool.values.firstOrNull { it.isActive() }?.also {
        msg.deferred.complete(it)
      } ?: run {
        msg.deferred.completeExceptionally(RuntimeException("host device null, ${msg.source}"))
      }
    }

    is HdpMsgLeAdapter -> {
      if (!msg.enable) {
        // Copying to a list before clear lets destroy run on each device after the map is already
        // empty.
        hostDevicePool.values
          .toList()
          .also { hostDevicePool.clear() }
          .forEach { device -> device.destroy() }
      }
      msg.deferred.complete(Unit)
    }

    is HdpMsgAcl -> {
      Timber.tag("hdp").d(msg::class.java.simpleName)

      when (msg.state) {
        AclState.AclDisconnect -> {
          // Because the device is removed first, a repeated disconnect for the same uuid finds
          // nothing and just completes Unit.
          val device = hostDevicePool.remove(msg.uuid)
          if (device == null) {
            msg.deferred.complete(Unit)
            return
          }
          device.destroy()

          // The two flags differ only in the log line; both lead to the same database delete and
          // bond release.
          if (device.remoteForgetFlag) {
            Timber.tag("hdp").d("acl disconnect, remote forget")
            deviceDb.setDeviceDeleteSync(device.deviceMacAddress)
            removeBondHelper.releaseBond(device.deviceMacAddress)
          } else if (device.localForgetFlag) {
            Timber.tag("hdp").d("acl disconnect, local forget")
            deviceDb.setDeviceDeleteSync(device.deviceMacAddress)
            removeBondHelper.releaseBond(device.deviceMacAddress)
          }

          msg.deferred.complete(Unit)
        }

        else -> {
          // nothing else to do for other states
          msg.deferred.complete(Unit)
        }
      }
    }

    is HdpMsgForget -> {
      Timber.tag("hdp").d(msg::class.java.simpleName)

      // This completes false when the uuid is unknown to the database or has no live instance.
      if (!deviceDb.isDeviceExist(msg.uuid)) {
        msg.deferred.complete(false)
        return
      }

      val device = hostDevicePool[msg.uuid]
      if (device == null) {
        msg.deferred.complete(false)
        return
      }

      // When forget returns true, the device stays in the map; when it returns false, the device
      // is dropped, destroyed and its bond released here.
      if (device.forget()) {
        msg.deferred.complete(true)
        return
      }

      hostDevicePool.remove(msg.uuid)
      device.destroy()
      removeBondHelper.releaseBond(device.deviceMacAddress)
      msg.deferred.complete(false)
    }

    is HdpMsgSystemRemove -> {
      Timber.tag("hdp").d(msg::class.java.simpleName)
      // The database record is deleted whether or not an instance exists, and without one the
      // result is false; a failed forget here releases no bond.
      deviceDb.deleteDevice(msg.uuid)
      val forgot = hostDevicePool[msg.uuid]?.let { device ->
        device.forget().also { forgot ->
          if (!forgot) {
            hostDevicePool.remove(msg.uuid)
            device.destroy()
          }
        }
      } ?: false
      msg.deferred.complete(forgot)
    }

    is HdpMsgActivate -> {
      Timber.tag("hdp").d(msg::class.java.simpleName)
      // The result of hdpMsgActivate is passed straight to the caller.
      hdpMsgActivate(
        uuid = msg.uuid,
        onDeviceDeactivate = msg.onDeviceDeactivate,
        onDeviceActivate = msg.onDeviceActivate,
        onDeviceOrderChanged = msg.onDeviceOrderChanged,
      ).also { msg.deferred.complete(it) }
    }
  }
}
