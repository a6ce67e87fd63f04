/*
 * Robolectric tests of ItemAPI against the in-process item server, which serves the rows of
 * stubs/items.tsv by product ID. They cover the load without a dialog and its item-ID and type
 * filters, the load with a progress dialog and its finish callback, and lookups on the resulting
 * ListItemNode.
 */
package vn.calridor.util.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.SAXException;

import vn.calridor.util.MainLooper;
import vn.calridor.util.stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ItemAPITest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Counts the finish callbacks, including those of failed loads, and the dialog test waits on
	 * it.
	 */
	private int mFinished = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServers.start();
	}

	private ItemAPI itemAPI(String productID) {
		// The message given here is the text that the progress dialog shows.
		return new ItemAPI(mActivity, () -> mFinished++, "Đang tải...", productID, "web");
	}

	@Test
	public void loadsTheItemsOfTheProductNarrowedByTypeAndItemID() {
		ItemAPI api = itemAPI("1001");
		// The list is available right after the call, so this load runs on the calling thread.
		api.loadItemListNotShowLoading("1.0", null, null);
		ListItemNode items = api.getItemList();
		assertEquals(3, items.size());
		ItemNode first = items.get(0);
		assertEquals("1", first.getItemID());
		assertEquals("Gói 1000 xu", first.getName());
		assertEquals("1000", first.getResult());
		assertEquals("SMS", first.getType());
		assertEquals("15000", first.getPrice());
		assertEquals("1000 coins", first.getDescriptionEN());
		assertEquals("Nhận 1000 xu", first.getDescriptionVI());
		assertEquals("8785", first.getServer());
		assertEquals("CAL XU1", first.getCode());

		// Type SMS matches two of the three rows of product 1001.
		api.loadItemListNotShowLoading(null, null, "SMS");
		assertEquals(2, api.getItemList().size());
		// An empty type filters nothing here, while item ID 3 leaves one row.
		api.loadItemListNotShowLoading("", "3", "");
		assertEquals("Mở khóa màn chơi", api.getItemList().get(0).getName());
		assertEquals(1, api.getItemList().size());

		api = itemAPI("9999");
		api.loadItemListNotShowLoading(null, null, null);
		// An unknown product gives an empty list rather than null.
		assertEquals(0, api.getItemList().size());
	}

	@Test
	public void showsTheProgressDialogWhileLoading() throws Exception {
		ItemAPI api = itemAPI("2002");
		api.loadItemListShowLoading(null, null, null);
		// The dialog is already showing when the call returns, before the loading thread ends.
		ProgressDialog dialog = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Đang tải...", shadowOf(dialog).getMessage().toString());

		MainLooper.idleUntil(() -> mFinished == 1);
		assertFalse(dialog.isShowing());
		// A successful load leaves no exception behind.
		assertNull(api.getException());
		assertEquals("Thêm mạng", api.getItemList().get(0).getName());

		// The app declares no product ID: the server's refusal is not XML
		api = itemAPI(null);
		// A null product ID draws a plain-text 400 reply, so parsing fails. The list stays null,
		// the SAXException is kept for getException, and the callback still runs.
		api.loadItemListShowLoading(null, null, null);
		MainLooper.idleUntil(() -> mFinished == 2);
		assertNull(api.getItemList());
		assertTrue(api.getException() instanceof SAXException);
	}

	@Test
	public void picksAnItemByIDAndTellsItsType() {
		ItemAPI api = itemAPI("1001");
		api.loadItemListNotShowLoading(null, null, null);
		ListItemNode items = api.getItemList();
		// Item 2 is of type SMS and item 3 is a scratch item, so each type test answers true for
		// only one of them.
		assertTrue(items.getItemNodeByID("2").isTypeSMS());
		assertFalse(items.getItemNodeByID("2").isTypeScratch());
		assertTrue(items.getItemNodeByID("3").isTypeScratch());
		// An unknown or empty ID gives null, not an exception.
		assertNull(items.getItemNodeByID("4"));
		assertNull(items.getItemNodeByID(""));
	}
}
