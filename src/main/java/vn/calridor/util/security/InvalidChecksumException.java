/*
 * Checked exception from getStringValue, whose message names the key that failed.
 */
package vn.calridor.util.security;

public class InvalidChecksumException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChecksumException(String key) {
		super("Invalid checksum: " + key);
	}
}
