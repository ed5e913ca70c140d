// Stand-in for the host datastore engine, which no registry serves.
package com.activeviam.fwk;

public class ActiveViamRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ActiveViamRuntimeException(String message) {
		super(message);
	}

	public ActiveViamRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
