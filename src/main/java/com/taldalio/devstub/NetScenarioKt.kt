/*
 * Extension functions that read the fields NetScenarioTcp and NetScenarioUdp share through an
 * exhaustive when, and that format a RecordTag as a fixed-width text id. The JvmName sets the Java
 * class name for these top-level functions.
 */
@file:JvmName("NetScenarioKt")

package com.taldalio.devstub

import com.taldalio.common.ConnectKey
import java.util.Locale

fun NetScenario.scenario(): CheckConnectivityScenario {
    return when (this) {
        is NetScenarioTcp -> this.scenario
        is NetScenarioUdp -> this.scenario
    }
}



fun NetScenario.connectKey(): ConnectKey {
    return when (this) {
        is NetScenarioTcp -> this.connectKey
        is NetScenarioUdp -> this.connectKey
    }
}



fun RecordTag.isValid(): Boolean {
    // Zero passes the check, while any negative serial, group or rev makes the tag invalid.
    return recordSn >= 0 && group >= 0 && rev >= 0
}



fun NetScenario.netType(): NetType {
    return when (this) {
        is NetScenarioTcp -> this.netType
        is NetScenarioUdp -> this.netType
    }
}


fun NetScenario.recordTag(): RecordTag {
    return when (this) {
        is NetScenarioTcp -> this.recordTag
        is NetScenarioUdp -> this.recordTag
    }
}


fun NetScenario.rev(): Int {
    return when (this) {
        is NetScenarioTcp -> this.recordTag.rev
        is NetScenarioUdp -> this.recordTag.rev
    }
}


fun NetScenario.addressGroup(): Int {
    return when (this) {
        is NetScenarioTcp -> this.recordTag.group
        is NetScenarioUdp -> this.recordTag.group
    }
}


fun NetScenario.serial(): Int {
    return when (this) {
        is NetScenarioTcp -> this.recordTag.recordSn
        is NetScenarioUdp -> this.recordTag.recordSn
    }
}


/**
 * Left-pads with zeros to the given width under the US locale, so the digits stay ASCII. For
 * example, 7.digit(4) gives 0007. Wider values are not cut, and negatives keep their sign.
 */
fun Int.digit(digit: Int) = "%0${digit}d".format(Locale.US, this)


fun RecordTag.tag(): String {
    return "${recordSn.digit(4)}.${group.digit(2)}.${rev.digit(2)}"
}


fun NetScenario.id(): String {
    return when (this) {
        is NetScenarioTcp -> recordTag.tag()
        is NetScenarioUdp -> recordTag.tag()
    }
}
