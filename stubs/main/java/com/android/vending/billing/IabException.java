/*
 * Stand-in for the in-app billing helper's exception, which carries a response code.
 */
package com.android.vending.billing;

public class IabException extends Exception {

	public IabException(int response, String message, Exception cause) {
		super(message + " (response: " + response + ")", cause);
	}
}
