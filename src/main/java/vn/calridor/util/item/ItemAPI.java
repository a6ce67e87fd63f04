/*
 * Fetches an item list by POSTing form fields to URL and parsing the XML reply with
 * ListItemXMLHandler into a ListItemNode. There are two entry points. loadItemListNotShowLoading
 * runs the request on the caller's thread. loadItemListShowLoading shows a modal progress dialog
 * and runs run() on a new thread, which posts to hRefresh to dismiss the dialog and notify
 * ILoadItemEvent. Either way, the result or failure is left in mListItem and mException, to be
 * read afterwards through getItemList and getException.
 */
package vn.calridor.util.item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

public class ItemAPI implements Runnable {
	// The system property vn.calridor.item.url replaces it
	public final static String URL = System.getProperty("vn.calridor.item.url", "http://xml.example/getxml/item/");
	/**
	 * Form field names sent in the POST body; version, item_id and type are optional.
	 */
	public final static String HTTP_POST_PID = "id";
	public final static String HTTP_POST_VERSION = "version";
	public final static String HTTP_POST_CHANNEL = "channel";
	public final static String HTTP_POST_ITEM_ID = "item_id";
	public final static String HTTP_POST_TYPE = "type";

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private String msgWaiting;
	private String mVersion;
	private String mProductID;
	private String mChannel;
	private String mItemID;
	private String mType;
	/**
	 * Failure from the last load, reset to null when a load starts, so null after a load means it
	 * succeeded.
	 */
	private Exception mException;

	private ListItemNode mListItem;
	private ILoadItemEvent mEvent;

	/**
	 * @param context
	 * @param event
	 * @param strWaiting
	 * @param productID
	 * @param channelID
	 */
	public ItemAPI(Context context, ILoadItemEvent event, String strWaiting,
			String productID, String channelID) {
		mContext = context;
		msgWaiting = strWaiting;
		mProductID = productID;
		mChannel = channelID;
		mEvent = event;

		initProgressDialog();
		initHandler();
	}

	// Handler Refresh
	final static int MES_HIDEWAITING_DIALOG = 0;

	/**
	 * Created in the constructor, so it is bound to the Looper of the constructing thread and
	 * handleMessage runs there rather than on the worker thread.
	 */
	private Handler hRefresh;

	/**
	 * Must run on a thread that has a Looper, since a plain Handler() binds to the current
	 * thread's Looper.
	 */
	public void initHandler() {
		hRefresh = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MES_HIDEWAITING_DIALOG: {
					releaseProgressDialog();
					if (mEvent != null)
						mEvent.onFinishLoadingItem();
					break;
				}
				}
			}
		};
	}

	/**
	 * Always uses a new DefaultHttpClient and shuts it down afterwards, so no connection is reused
	 * between loads.
	 */
	private ListItemNode loadItemList() throws ClientProtocolException,
			IOException, IllegalStateException, SAXException {
		HttpClient httpClient = new DefaultHttpClient();

		// Clearing empties the old list in place, so a list obtained earlier from getItemList
		// becomes empty too.
		if (mListItem != null)
			mListItem.clear();
		mListItem = null;
		try {
			HttpPost httpPost = new HttpPost(URL);

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(HTTP_POST_PID,
					this.mProductID));
			nameValuePairs.add(new BasicNameValuePair(HTTP_POST_CHANNEL,
					this.mChannel));

			// An optional field is sent only when it is non-null and non-empty; for example, a
			// null version makes the condition false and no version field is sent.
			if (mVersion != null & !"".equals(mVersion))
				nameValuePairs.add(new BasicNameValuePair(HTTP_POST_VERSION,
						mVersion));

			if (mItemID != null & !"".equals(mItemID))
				nameValuePairs.add(new BasicNameValuePair(HTTP_POST_ITEM_ID,
						mItemID));

			if (mType != null & !"".equals(mType))
				nameValuePairs
						.add(new BasicNameValuePair(HTTP_POST_TYPE, mType));

			// [*] Send request to URL
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
			httpPost.setEntity(ent);
			HttpResponse response = httpClient.execute(httpPost);

			mListItem = processResponseGetItemList(response);
		} finally {
			// Runs even when execute or parsing throws, so the connection manager is always shut
			// down.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}
		return mListItem;
	}

	private ListItemNode processResponseGetItemList(HttpResponse response)
			throws IllegalStateException, IOException, SAXException {
		ListItemXMLHandler handler = new ListItemXMLHandler();
		Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8,
				handler);
		// Null when the reply contained no data element.
		return handler.getItemsList();
	}

	/**
	 * Blocks the caller for the whole request; it shows no dialog and never calls mEvent.
	 */
	public void loadItemListNotShowLoading(String version, String itemID,
			String type) {
		mVersion = version;
		mItemID = itemID;
		mType = type;

		mException = null;
		try {
			mListItem = loadItemList();
		} catch (Exception ex) {
			mException = ex;
			mListItem = null;
		}
	}

	public Exception getException() {
		return mException;
	}

	public void loadItemListShowLoading(String version, String itemID,
			String type) {
		// The request starts only while the dialog is not showing, so a second call made during a
		// load is ignored.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
			mVersion = version;
			mItemID = itemID;
			mType = type;
			mException = null;
			new Thread(this).start();
		}
	}

	public ListItemNode getItemList() {
		return mListItem;
	}

	protected void releaseProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	protected void initProgressDialog() {
		// Dismisses any dialog already showing before it is replaced.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(msgWaiting);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consume the first press of the SEARCH key
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// Returning true consumes only the first SEARCH press (repeat count 0);
					// repeats fall through to default handling.
					if (event.getRepeatCount() == 0)
						return true;
					else
						return false;
				}
				return false;
			}
		});
	}

	@Override
	public void run() {
		// Each load gets a new Thread, so prepare runs once per thread and cannot throw for a
		// second call.
		Looper.prepare();
		try {
			mListItem = loadItemList();
		} catch (Exception ex) {
			mException = ex;
			mListItem = null;
		}
		// Sent on success and on failure alike, so the dialog is always dismissed and the listener
		// should check getException.
		hRefresh.sendEmptyMessage(MES_HIDEWAITING_DIALOG);
	}
}
