/*
 * Acts on the captured MirrorService: resets its foreground state for dispatchArg 0, or stops the
 * service for any other value.
 */
package com.taldalio.display_mirror;

// Merged lambda; dispatchArg selects the body to run.
public final class MirrorServiceSupplier implements i6.a_2 {
    public final int dispatchArg;
    public final MirrorService field;
    
    public MirrorServiceSupplier(MirrorService field, int dispatchArg) {
        this.dispatchArg = dispatchArg;
        this.field = field;
    }
    
    @Override
    public final Object invoke() {
        switch (dispatchArg) {
            case 0:
                return (Object)MirrorService.resetForegroundState((MirrorService)field);
            default:
                return (Object)MirrorService.stopService((MirrorService)field);
        }
    }
}
