package com.ibm;

/**
 * Checked exception for every failed lookup in this package. The cause carries the underlying
 * naming error when there is one.
 */
public class IBMLookupException extends Exception {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -8314496650519690078L;

	public IBMLookupException() {
		super();
	}

	/**
	 * @param message
	 */
	public IBMLookupException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public IBMLookupException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public IBMLookupException(String message, Throwable cause) {
		super(message, cause);
	}

}
