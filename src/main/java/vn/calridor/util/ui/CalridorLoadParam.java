/*
 * Reads the item product ID once, in the constructor, from the application's manifest meta-data.
 * It keeps the ID as a string, or null when the entry or the package is missing.
 */
package vn.calridor.util.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Parameters that the app declares in its manifest as application
 * &lt;meta-data&gt;.
 */
public class CalridorLoadParam {
	public static final String META_ITEM_PRODUCT_ID = "vn.calridor.util.ITEM_PRODUCT_ID";

	private String mstrItemProductID = null;

	public CalridorLoadParam(Context ctx) {
		try {
			// Without GET_META_DATA the metaData bundle is not filled in.
			Bundle metaData = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A numeric android:value comes as an Integer
			Object value = metaData == null ? null : metaData.get(META_ITEM_PRODUCT_ID);
			// For example, an Integer 77 becomes "77", the board ID that HighScoreUserInfoTest
			// then reads.
			mstrItemProductID = value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			mstrItemProductID = null;
		}
	}

	public String getItemProductID() {
		return mstrItemProductID;
	}
}
