/*
 * Two-argument function object that captures seventeen values for one of five CameraActivityKt
 * functions and forwards them when invoked. classId chooses the target, and invoke appends its own
 * two arguments, cast to m_2 and unboxed from Integer, after the captured ones. The target's
 * return value is handed back unchanged.
 */
package com.taldalio.camera_streaming;

import K0.o_2;

import h6.a_2;

import x0.P0_2;
import x0.m_2;

public final class CameraActivityFunction2 implements h6.e_2 {
    /**
     * Chooses the target in invoke: 0 shareCameraPageContent, 1 shareCameraPageLayout, 2
     * shareCameraPageBody, 3 shareCameraPageFrame; any other value goes to shareCameraPageEntry.
     */
    public final int classId;
    public final o_2 modifier;
    public final a_2 primaryAction;
    public final a_2 secondaryAction;
    public final a_2 tertiaryAction;
    public final h6.c_2 valueHandler;
    public final a_2 extraAction;
    /**
     * The eight P0_2 values are forwarded in declaration order, so swapping two in the constructor
     * call silently swaps them in the target.
     */
    public final P0_2 baseplashRepository;
    public final P0_2 haveNetworkRepository;
    public final P0_2 disconnectRepository;
    public final P0_2 temporaryStopRepository;
    public final P0_2 stoppingRepository;
    public final P0_2 iconStreamingRepository;
    public final P0_2 xrStreamingRepository;
    public final P0_2 noCameraRepository;
    /**
     * Passed through as three trailing int arguments; this class never reads or alters them.
     */
    public final int changedFlags;
    public final int changedFlagsHigh;
    public final int defaultFlags;

    /**
     * Every field is final and set once, so an instance always calls the same target with the same
     * captured values, and only the two invoke arguments vary.
     */
    public CameraActivityFunction2(o_2 modifier, a_2 primaryAction, a_2 secondaryAction, a_2 tertiaryAction, h6.c_2 valueHandler, a_2 extraAction, P0_2 baseplashRepository, P0_2 haveNetworkRepository, P0_2 disconnectRepository, P0_2 temporaryStopRepository, P0_2 stoppingRepository, P0_2 iconStreamingRepository, P0_2 xrStreamingRepository, P0_2 noCameraRepository, int changedFlags, int changedFlagsHigh, int defaultFlags, int classId) {
        this.classId = classId;
        this.modifier = modifier;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.valueHandler = valueHandler;
        this.extraAction = extraAction;
        this.baseplashRepository = baseplashRepository;
        this.haveNetworkRepository = haveNetworkRepository;
        this.disconnectRepository = disconnectRepository;
        this.temporaryStopRepository = temporaryStopRepository;
        this.stoppingRepository = stoppingRepository;
        this.iconStreamingRepository = iconStreamingRepository;
        this.xrStreamingRepository = xrStreamingRepository;
        this.noCameraRepository = noCameraRepository;
        this.changedFlags = changedFlags;
        this.changedFlagsHigh = changedFlagsHigh;
        this.defaultFlags = defaultFlags;
    }

    @Override // h6.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Example: classId 2 calls shareCameraPageBody, while classId 7 or -1 calls
        // shareCameraPageEntry.
        switch (this.classId) {
            case 0:
                // obj must be an m_2 and obj2 a non-null Integer; otherwise the cast throws
                // ClassCastException or the unboxing throws NullPointerException before the target
                // runs.
                return CameraActivityKt.shareCameraPageContent(this.modifier, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.valueHandler, this.extraAction, this.baseplashRepository, this.haveNetworkRepository, this.disconnectRepository, this.temporaryStopRepository, this.stoppingRepository, this.iconStreamingRepository, this.xrStreamingRepository, this.noCameraRepository, this.changedFlags, this.changedFlagsHigh, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
            case 1:
                return CameraActivityKt.shareCameraPageLayout(this.modifier, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.valueHandler, this.extraAction, this.baseplashRepository, this.haveNetworkRepository, this.disconnectRepository, this.temporaryStopRepository, this.stoppingRepository, this.iconStreamingRepository, this.xrStreamingRepository, this.noCameraRepository, this.changedFlags, this.changedFlagsHigh, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
            case 2:
                return CameraActivityKt.shareCameraPageBody(this.modifier, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.valueHandler, this.extraAction, this.baseplashRepository, this.haveNetworkRepository, this.disconnectRepository, this.temporaryStopRepository, this.stoppingRepository, this.iconStreamingRepository, this.xrStreamingRepository, this.noCameraRepository, this.changedFlags, this.changedFlagsHigh, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
            case 3:
                return CameraActivityKt.shareCameraPageFrame(this.modifier, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.valueHandler, this.extraAction, this.baseplashRepository, this.haveNetworkRepository, this.disconnectRepository, this.temporaryStopRepository, this.stoppingRepository, this.iconStreamingRepository, this.xrStreamingRepository, this.noCameraRepository, this.changedFlags, this.changedFlagsHigh, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return CameraActivityKt.shareCameraPageEntry(this.modifier, this.primaryAction, this.secondaryAction, this.tertiaryAction, this.valueHandler, this.extraAction, this.baseplashRepository, this.haveNetworkRepository, this.disconnectRepository, this.temporaryStopRepository, this.stoppingRepository, this.iconStreamingRepository, this.xrStreamingRepository, this.noCameraRepository, this.changedFlags, this.changedFlagsHigh, this.defaultFlags, (m_2) obj, ((Integer) obj2).intValue());
        }
    }
}
