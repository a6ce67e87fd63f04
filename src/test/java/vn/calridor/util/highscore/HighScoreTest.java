/*
 * Robolectric tests of HighScoreUserInfo and HighScoreClient against the in-process high-score
 * server, started once per class. Each test uses its own product ID, 10 to 15, because the server
 * keeps its players for the whole run and would otherwise mix boards. Players come from player(),
 * which forces a fresh server code so that several of them can share the test app's one
 * preferences file. Dialog tests start a loading thread, then idle the main looper until the
 * progress dialog gives way to the result alert.
 */
package vn.calridor.util.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calridor.util.MainLooper;
import vn.calridor.util.stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServers.start();
	}

	/** A player of another device: its own preferences file is not shared, so codes come from the server. */
	private HighScoreUserInfo player(String productID, String name, long score) throws Exception {
		HighScoreUserInfo info = new HighScoreUserInfo(mActivity, productID);
		// Without this, every instance on the same context would reuse the stored code and all the
		// players would be one player.
		info.resetClientCode();
		info.setUserName(name);
		info.postName();
		info.setScore(score);
		info.postScore();
		return info;
	}

	private static String shownMessage() {
		// Message of the most recent alert, which is the one from the last showHighscoreDialog
		// call.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void fetchesANewClientCodeAndKeepsIt() throws Exception {
		HighScoreUserInfo info = new HighScoreUserInfo(mActivity, "10");
		info.fetchClientCode();
		String code = info.getClientCode();
		// A second instance reads the same code, so fetchClientCode must have stored it.
		assertEquals(code, new HighScoreUserInfo(mActivity, "10").getClientCode());
		info.resetClientCode();
		assertNotEquals(code, info.getClientCode());
		assertEquals(info.getClientCode(), new HighScoreUserInfo(mActivity, "10").getClientCode());
	}

	@Test
	public void topTenListsPostedScoresBestFirstWithNames() throws Exception {
		player("11", "Lan", 300);
		HighScoreUserInfo minh = player("11", "Minh", 900);
		player("11", "Đức", 600);
		// Posting a lower score keeps the best one, so Minh stays first with 900.
		minh.setScore(100);
		minh.postScore();

		ArrayList<HighScoreNode> topTen = minh.fetchTopTen();
		// fetchTopTen returns the list and also keeps it for getTopten.
		assertEquals(topTen, minh.getTopten());
		assertEquals(3, topTen.size());
		assertEquals(minh.getClientCode(), topTen.get(0).strUserCode);
		assertEquals("Minh", topTen.get(0).strUserName);
		assertEquals("900", topTen.get(0).strUserScore);
		assertEquals("Đức", topTen.get(1).strUserName);
		assertEquals("300", topTen.get(2).strUserScore);
	}

	@Test
	public void positionGivesThePlayersAboveAndBelowAndTheRank() throws Exception {
		player("12", "A", 50);
		HighScoreUserInfo b = player("12", "B", 40);
		player("12", "C", 30);
		player("12", "D", 20);

		// With A 50, B 40, C 30 and D 20, B ranks second. The array holds the player above, B
		// itself with its 1-based rank, and the player below.
		HighScoreNode[] position = b.fetchPosition();
		assertEquals(position, b.getPosition());
		assertEquals("A", position[0].strUserName);
		assertEquals(b.getClientCode(), position[1].strUserCode);
		assertEquals("40", position[1].strUserScore);
		assertEquals(2, position[1].intPosition);
		assertEquals("C", position[2].strUserName);

		// E at 60 leads the board, so no one is above and slot 0 is null.
		assertNull(player("12", "E", 60).fetchPosition()[0]);
	}

	@Test
	public void dialogShowsTheRankAndTheRivals() throws Exception {
		// 3000000000 exceeds Integer.MAX_VALUE, which checks that the score survives as a long and
		// is shown with grouping commas.
		player("13", "Hoa", 3000000000L);
		HighScoreUserInfo info = player("13", "Tú", 1234);
		player("13", "Vy", 999);

		info.showHighscoreDialog();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ProgressDialog.class, loading.getClass());
		MainLooper.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The progress dialog is dismissed once the result alert replaces it.
		assertEquals(false, loading.isShowing());
		assertEquals("Với $1,234 điểm,\nbạn đứng thứ 2\n\nĐối thủ trên bạn: $3,000,000,000 điểm"
				+ "\n\nĐối thủ dưới bạn:\n$999 điểm", shownMessage());
	}

	@Test
	public void serverErrorsBecomeExceptionsAndAlerts() throws Exception {
		HighScoreUserInfo info = new HighScoreUserInfo(mActivity, "14");
		// A non-numeric score is sent as is, and the server's error text becomes the exception
		// message.
		info.setScore("nhiều");
		try {
			info.postScore();
			fail();
		} catch (Exception e) {
			assertEquals("Điểm không hợp lệ", e.getMessage());
		}
		// Without a score on this board the server answers <error>, which the dialog shows
		info.showHighscoreDialog();
		MainLooper.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Bạn chưa có điểm", shownMessage());

		try {
			// A non-numeric product ID is refused by the server with an error element.
			HighScoreClient.getTopTen("co-tuong");
			fail();
		} catch (Exception e) {
			assertEquals("Mã sản phẩm không hợp lệ", e.getMessage());
		}
		try {
			// An empty product ID draws a plain-text reply rather than XML, which the client
			// reports as its generic server error.
			HighScoreClient.getTopTen("");
			fail();
		} catch (Exception e) {
			assertEquals("Lỗi server lưu trữ điểm cao!", e.getMessage());
		}
	}

	@Test
	public void dialogNeedsInternetAndAClientCode() throws Exception {
		HighScoreUserInfo info = new HighScoreUserInfo(mActivity, "15");
		// With no client code yet, the dialog asks the player to score first.
		info.showHighscoreDialog();
		assertEquals("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!", shownMessage());

		info.fetchClientCode();
		// Clearing the active network makes haveInternet false, so the dialog now stops at the
		// connectivity check.
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		info.showHighscoreDialog();
		assertEquals("Bạn phải có kết nối Internet (Wifi/3G/GPRS) mở sử dụng được tính năng này!",
				shownMessage());
	}
}
