/*
 * Tests that HighScoreUserInfo keeps the client code and the name across instances through
 * checksummed preferences, and that it takes its product ID from the manifest meta-data when none
 * is passed.
 */
package vn.calridor.util.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.calridor.util.stubs.StubServers;
import vn.calridor.util.ui.CalridorLoadParam;

@RunWith(RobolectricTestRunner.class)
public class HighScoreUserInfoTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServers.start();
	}

	@Test
	public void remembersThePlayerAndDropsAHandEditedValue() throws Exception {
		// As in an app that targets a current SDK
		mContext.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
		HighScoreUserInfo first = new HighScoreUserInfo(mContext, "1");
		first.fetchClientCode();
		first.setUserName("Nguyễn Văn An");

		HighScoreUserInfo second = new HighScoreUserInfo(mContext, "1");
		assertNotNull(first.getClientCode());
		assertEquals(first.getClientCode(), second.getClientCode());
		assertEquals("Nguyễn Văn An", second.getUserName());

		// Writing the name directly leaves its checksum stale. The next instance therefore reads
		// the name as empty, while the untouched code still matches.
		mContext.getSharedPreferences("vn.calridor.util.highscore", Context.MODE_PRIVATE)
				.edit().putString("ClientName", "Hacker").commit();
		HighScoreUserInfo third = new HighScoreUserInfo(mContext, "1");
		assertEquals(first.getClientCode(), third.getClientCode());
		assertEquals("", third.getUserName());
	}

	@Test
	public void takesTheProductIdThatTheAppDeclares() throws Exception {
		// With no product ID declared, fetchTopTen gives null.
		assertNull(new HighScoreUserInfo(mContext).fetchTopTen());

		Bundle metaData = new Bundle();
		// Stored as an int, the way a numeric android:value arrives, and CalridorLoadParam turns
		// it into "77".
		metaData.putInt(CalridorLoadParam.META_ITEM_PRODUCT_ID, 77);
		shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(
				mContext.getPackageName()).applicationInfo.metaData = metaData;
		HighScoreUserInfo info = new HighScoreUserInfo(mContext);
		info.setScore(500);
		info.postScore();
		// The score lands on board 77, the ID taken from the manifest.
		assertEquals("500", HighScoreClient.getTopTen("77").get(0).strUserScore);
	}
}
