package com.taldalio.core.bluetooth

/**
 * 每一次的分包数据
 */
internal data class WritePackData(val packet: BtPacket) : CommandBlock
