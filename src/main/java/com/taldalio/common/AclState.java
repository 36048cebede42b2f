package com.taldalio.common;

/**
 * ACL connect state
 */
public enum AclState {
	/** ACL connected */
	AclConnect,
	/** ACL disconnected */
	AclDisconnect,
	/** ACL disconnect requested */
	AclDisconnectRequest
}
