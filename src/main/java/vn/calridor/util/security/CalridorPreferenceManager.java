/*
 * Wraps one SharedPreferences file. saveValue stores each string beside a SHA-256 checksum under
 * key plus ".checksum". getStringValue recomputes that checksum on read: it returns the default
 * only when the key is absent, and it throws InvalidChecksumException when the stored value and
 * its checksum disagree. The digest covers the secret, the key and the value, so a value moved to
 * another key also fails the check.
 */
package vn.calridor.util.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Preferences whose values are kept with a checksum, so that a value edited
 * by hand reads as invalid.
 */
public class CalridorPreferenceManager {
	private static final String CHECKSUM_SUFFIX = ".checksum";

	private SharedPreferences mPreferences;
	private String mstrSecret;

	/**
	 * @param ctx
	 * @param strName	name of the preferences file
	 * @param strSecret	secret mixed into each checksum
	 * @param mode		Context.MODE_* to open the preferences with
	 */
	public CalridorPreferenceManager(Context ctx, String strName,
			String strSecret, int mode) {
		mPreferences = ctx.getSharedPreferences(strName, mode);
		mstrSecret = strSecret;
	}

	public void saveValue(String key, String value) {
		// Both entries go into one edit and are committed together.
		mPreferences.edit().putString(key, value)
				.putString(key + CHECKSUM_SUFFIX, checksum(key, value)).commit();
	}

	public String getStringValue(String key, String defaultValue)
			throws InvalidChecksumException {
		// Only the value's key is tested, so a checksum left without its value still yields the
		// default.
		if (!mPreferences.contains(key)) {
			return defaultValue;
		}
		String value = mPreferences.getString(key, null);
		// A value that has no checksum entry compares against null and so throws.
		if (!checksum(key, value).equals(
				mPreferences.getString(key + CHECKSUM_SUFFIX, null))) {
			throw new InvalidChecksumException(key);
		}
		return value;
	}

	private String checksum(String key, String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((mstrSecret + "\n" + key + "\n" + value)
					.getBytes("UTF-8"));
			// Leading zero digits are dropped from the hex, but identically on save and on read,
			// so the comparison still matches.
			return new BigInteger(1, hash).toString(16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
