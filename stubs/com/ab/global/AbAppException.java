// Stand-in for the AndBase library (com.ab.global.AbAppException): the exception DfhHttpUtil hands to failure callbacks.
package com.ab.global;

public class AbAppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbAppException(String message) {
		super(message);
	}

	public AbAppException(Throwable cause) {
		super(cause);
	}
}
