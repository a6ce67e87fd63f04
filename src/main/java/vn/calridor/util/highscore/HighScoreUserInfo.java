/*
 * Holds one player's high-score identity and drives the exchanges with HighScoreClient. The client
 * code and name are read from a private preference store when the object is built and written back
 * when they change. Score and product ID live only in memory. postScore and postName fetch a
 * client code first if none is held. showHighscoreDialog loads the top ten and the player's
 * position on a background thread, then shows the result through a Handler on the thread that
 * created this object.
 */
package vn.calridor.util.highscore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import vn.calridor.util.network.NetworkUtil;
import vn.calridor.util.security.InvalidChecksumException;
import vn.calridor.util.security.CalridorPreferenceManager;
import vn.calridor.util.ui.CalridorLoadParam;

public class HighScoreUserInfo {

	private Context mContext;
	private String mstrUserName = null;
	private String mstrUserCode = null;
	private String mstrScore = null;
	private String mstrProductID = null;
	private CalridorPreferenceManager preference;
	private ArrayList<HighScoreNode> marrTopTen = null;
	private HighScoreNode[] marrPosition = null;
	private ProgressDialog mProgressDialog;
	private DialogInterface.OnClickListener mListener = null;
	/**
	 * '$' is a literal in this pattern and commas group thousands; for example, 1234567 becomes
	 * "$1,234,567".
	 */
	private NumberFormat formatter = new DecimalFormat("$###,###"); 
	/**
	 * Set by the loader thread and read on the Handler's thread after the message arrives. It is
	 * cleared before each load.
	 */
	private Exception mException;

	public HighScoreUserInfo(Context ctx, String strProductID) {
		mContext = ctx;
		prepareUserInfo();
		setProductID(strProductID);
	}
	
	public HighScoreUserInfo(Context ctx) {
		mContext = ctx;
		prepareUserInfo();
		CalridorLoadParam loadParam = new CalridorLoadParam(ctx);
		// With no product ID given, it is taken from CalridorLoadParam.
		setProductID(loadParam.getItemProductID());
	}
	
	public HighScoreUserInfo(Context ctx, CalridorLoadParam loadParam) {
		this(ctx,loadParam.getItemProductID());
	}

	private void prepareUserInfo() {
		preference = new CalridorPreferenceManager(mContext,
				"vn.calridor.util.highscore", "HighScore", Context.MODE_PRIVATE);
		// A stored value that fails its checksum is treated as absent. The code is then fetched
		// again by the next call that needs it, and the name reads as empty.
		try {
			mstrUserCode = preference.getStringValue("ClientCode", null);
		} catch (InvalidChecksumException e) {
			mstrUserCode = null;
		}
		try {
			mstrUserName = preference.getStringValue("ClientName", null);
		} catch (InvalidChecksumException e) {
			mstrUserName = null;
		}
	}

	/**
	 * Set score information
	 * 
	 * @param score
	 */
	public void setScore(int score) {
		mstrScore = score + "";
	}
	
	/**
	 * The long overload passes large scores without narrowing. Both numeric overloads produce
	 * plain decimal text, such as "1500".
	 */
	public void setScore(long score) {
		mstrScore = score + "";
	}

	/**
	 * Set score information
	 * 
	 * @param score
	 */
	public void setScore(String score) {
		mstrScore = score;
	}
	
	public void setProductID(String productID) {
		//set product ID .
		mstrProductID = productID;
	}

	public void setUserName(String strUserName) {
		// The name is saved locally right away, but it reaches the server only when postName is
		// called.
		mstrUserName = strUserName;
		// save user name
		preference.saveValue("ClientName", mstrUserName);
	}

	public String getClientCode() {
		return mstrUserCode;
	}

	public String getUserName() {
		if (mstrUserName == null) {
			return "";
		}
		return mstrUserName;
	}

	/**
	 * Does nothing when a code is already held. If the server request throws, the assignment never
	 * happens, so the code stays null and nothing is saved.
	 */
	public void fetchClientCode() throws Exception{
		if (mstrUserCode != null) {
			return;
		}
		mstrUserCode = HighScoreClient.doGetClientCode();
		preference.saveValue("ClientCode", mstrUserCode);
	}

	public void resetClientCode() throws Exception{
		// Clearing the code first forces fetchClientCode to ask for a new one.
		mstrUserCode = null;
		fetchClientCode();
	}

	public void postScore() throws Exception{
		// Returns quietly when the score or product ID is unset. Nothing is sent and no exception
		// is thrown.
		if (mstrScore == null || mstrProductID == null) {
			return;
		}
		if (mstrUserCode == null) {
			fetchClientCode();
		}
		HighScoreClient.doPostScore(mstrUserCode, mstrScore, mstrProductID);	
	}

	public void postName() throws Exception{
		if (mstrUserName == null) {
			return;
		}
		if (mstrUserCode == null) {
			fetchClientCode();
		}

		HighScoreClient.doPostUserName(mstrUserCode, mstrUserName);	
	}

	public ArrayList<HighScoreNode> fetchTopTen() throws Exception{
		if (mstrProductID == null) {
			return null;
		}
		// The result is also kept for getTopten.
		marrTopTen = HighScoreClient.getTopTen(mstrProductID);
		return marrTopTen;
	}

	/**
	 * Without a client code, one is fetched first and null is returned.
	 */
	public HighScoreNode[] fetchPosition() throws Exception {
		if (mstrProductID == null) {
			return null;
		}
		if (mstrUserCode == null) {
			// The position itself is requested only on a later call, once a code is held.
			fetchClientCode();
			return null;
		}
		marrPosition = HighScoreClient.getPosition(mstrUserCode, mstrProductID);
		return marrPosition;
	}

	public ArrayList<HighScoreNode> getTopten() {
		return marrTopTen;
	}

	public HighScoreNode[] getPosition() {
		return marrPosition;
	}
	
	protected void initProgressDialog() {
		
		// Any earlier dialog is dismissed first, so only one progress dialog is tracked at a time.
		releaseProgressDialog();
		// Init
		mProgressDialog = new ProgressDialog(mContext);
		// Not cancel
		mProgressDialog.setCancelable(false);
		// Title 
		mProgressDialog.setTitle(null);
		// Is indeterminate
		mProgressDialog.setIndeterminate(true);
		// Message
		mProgressDialog.setMessage("Vui lòng đợi...");
		// Disable Search Key
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for the first search-key event keeps it from the system. Other
				// keys fall through, and setCancelable(false) stops back from closing the dialog.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	private Thread createThreadLoadHighscore() {
		// Download process
		return new Thread(new Runnable() {
			public void run() {
				loadHighScore();
				// The message is sent even after a failure, so the progress dialog always closes
				// and either the error or the result is shown.
				mHandlerShowScore.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Stops at the first failure. The top ten is stored, but showHighscore reads only the
	 * position.
	 */
	private void loadHighScore() {
		
		/* Check Top ten */
		try {
			fetchTopTen();
		} catch (Exception exp) {
			mException = exp;
			return;
		}
		
		/* Check Position */
		try {
			fetchPosition();
		} catch (Exception exp) {
			mException = exp;
			return;
		}
	}
	
	
	/**
	 * Created with no looper argument, so handleMessage runs on the thread that built this object.
	 * That is why dialogs are touched here and not in the loader thread.
	 */
	private Handler mHandlerShowScore = new Handler() {
		
		public void handleMessage(Message msg) {
			releaseProgressDialog();
			showHighscore(mListener);
		}
	};
	
	/**
	 * Show high score dialog 
	 */
	public void showHighscoreDialog() {
		showHighscoreDialog(null);
	}
	
	/**
	 * Show high score dialog
	 * @param listener
	 */
	public void showHighscoreDialog(DialogInterface.OnClickListener listener) {
		mListener = listener;
		
		
		/* Check internet connection */
		if (NetworkUtil.haveInternet(mContext) == false) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
			alertBox.setNegativeButton("OK", null);
			alertBox.setMessage("Bạn phải có kết nối Internet (Wifi/3G/GPRS) mở sử dụng được tính năng này!");
			alertBox.show();
			return;
		}
		
		String strClientCode = getClientCode();
		// Without a stored client code there is no position to ask for, so loading is refused
		// before any thread starts.
		if ((strClientCode == null) || (strClientCode.equals(""))) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
			
			alertBox.setMessage("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!");
			alertBox.setPositiveButton("OK", null );
			alertBox.show();
			return;
		}
		
		/* Load high score */
		mException = null;
		// When this runs on the Handler's thread, the finish message cannot be handled until this
		// method returns. The dialog is therefore shown before it is dismissed, even if loading
		// ends first.
		createThreadLoadHighscore().start();
		
		/* Show dialog */
		initProgressDialog();
		mProgressDialog.show();
		
		
		return;
	}
	
	
	private void showHighscore(DialogInterface.OnClickListener listen) {
		
		// There is no return after the error box, so a position from an earlier successful load
		// can still be shown after it.
		if (mException != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mException.getMessage());
			builder.setPositiveButton("OK", null);
			builder.show();
		}

		HighScoreNode[] highScoreList = getPosition();
		if (highScoreList == null) {
			return;
		}
		// Slot 1 is the current player and must exist. Slots 0 and 2 are optional neighbours.
		if (highScoreList.length < 2) {
			return;
		}
		if (highScoreList[1] == null) {
			return;
		}
		// Scores must be numeric text; for example, a score of "2500" at order 4 produces a
		// message with "$2,500" and position 4. Non-numeric text makes parseLong throw on the
		// Handler's thread.
		String strHighScoreMsg = "Với "+formatter.format(Long.parseLong(highScoreList[1].strUserScore))+" điểm,\nbạn đứng thứ " + highScoreList[1].intPosition;
		
		if (highScoreList[0] != null) {
			strHighScoreMsg += "\n\nĐối thủ trên bạn: "+formatter.format(Long.parseLong(highScoreList[0].strUserScore))+" điểm";
		}
		if (highScoreList[2] != null) {
			strHighScoreMsg += "\n\nĐối thủ dưới bạn:\n"+formatter.format(Long.parseLong(highScoreList[2].strUserScore))+" điểm";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(strHighScoreMsg);
		// Only this final result dialog gets the caller's listener. The error and no-connection
		// boxes do not.
		builder.setPositiveButton("OK", listen);
		builder.show();
	}
}
