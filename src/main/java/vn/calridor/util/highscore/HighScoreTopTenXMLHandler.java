/*
 * SAX handler for the top-ten reply. Each player element opens a new node, its clientCode, score
 * and userName children fill it, and the node is appended to the list when player closes. The list
 * keeps reply order. An error element's text is kept so HighScoreClient can throw it.
 */
package vn.calridor.util.highscore;

import java.util.ArrayList;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreTopTenXMLHandler extends DefaultHandler {
	// =========================================================== Constants
	// ===========================================================
	public static final String STATUS_OK = "OK";
	public static final String TAG_DATA = "data";
	public static final String TAG_PLAYER = "player";
	public static final String TAG_CODE = "clientCode";
	public static final String TAG_SCORE = "score";
	public static final String TAG_NAME = "userName";
	public static final String TAG_ERROR = "error";

	// =========================================================== Fields
	// ===========================================================
	private String key;
	private String value;
	Properties properties = new Properties();
	/**
	 * Filled in document order. Nothing caps its size, so it holds as many players as the reply
	 * sends.
	 */
	ArrayList<HighScoreNode> marrHighScore = new ArrayList<HighScoreNode>();
	HighScoreNode node = null;

	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;

	// =========================================================== Methods
	// ===========================================================

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		mStringBuffer = new StringBuffer();
		if (TAG_PLAYER.equals(localName)) {
			// Other start tags keep the current node, so their text goes into the most recent
			// player.
			node = new HighScoreNode();
		} else {
			return;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (mStringBuffer != null) {
			mStringBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		String content = null;
		if (mStringBuffer != null) {
			content = mStringBuffer.toString();
			mStringBuffer = null;
		}

		// Checked before the content test because the last child's end tag cleared the buffer,
		// which leaves content null here.
		if (TAG_PLAYER.equals(localName)) {
			marrHighScore.add(node);
			return;
		}
		if (content == null) {
			return;
		}
		if (TAG_ERROR.equals(localName)) {
			mstrErrMsg = content;
			return;
		}
		// Before the first player element opens, node is null, so fields outside players are
		// ignored.
		if (node == null) {
			return;
		}
		if (TAG_SCORE.equals(localName)) {
			node.strUserScore = content;
			return;
		} else if (TAG_NAME.equals(localName)) {
			node.strUserName = content;
			return;
		} else if (TAG_CODE.equals(localName)) {
			node.strUserCode = content;
			return;
		}
	}

	/**
	 * Returns the handler's own list. A second parse with the same handler would append to it.
	 */
	public ArrayList<HighScoreNode> getArrTopten() {
		return marrHighScore;
	}

	public String getErrorMsg() {
		return mstrErrMsg;
	}
}
