/*
 * Marker interface with no methods; implementations are what NetHandler.onConnect receives.
 */
package com.taldalio.nsdtool;

public interface NetHolder {
}
