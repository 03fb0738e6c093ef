/*
 * Stand-in for the adcrops SDK's initialise failure.
 */
package net.adcrops.sdk.exception;

public class AdcSecurityException extends Exception {

	public AdcSecurityException(String message) {
		super(message);
	}
}
