/*
 * Immutable holder of one ResInfo and one HostCamera. The constructor takes the host first, the
 * reverse of the field order.
 */
package com.taldalio.camera_streaming;

/**
 * ResInfo 與 HostCamera 的組合。
 */
public final class ResInfoHostPair {
    public final ResInfo resInfo;
    public final HostCamera host;

    public ResInfoHostPair(HostCamera host, ResInfo resInfo) {
        this.resInfo = resInfo;
        this.host = host;
    }
}
