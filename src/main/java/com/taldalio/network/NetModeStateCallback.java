/*
 * State callback: onChangeState receives a spec, a mode pack and a NetControlState array, and
 * onDefaultActive takes only a continuation.
 */
package com.taldalio.network;

public interface NetModeStateCallback {

    Object onChangeState(
            NetSpec netSpec,
            NetModePack netModePack,
            NetControlState[] state,
            W5.c_2 continuation
    );

    Object onDefaultActive(W5.c_2 continuation);
}
