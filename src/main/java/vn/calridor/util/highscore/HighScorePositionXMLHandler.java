/*
 * SAX handler for the player-position reply. When a previousUser, currentUser or nextUser element
 * opens, it creates a node, fills it from the clientCode, score and userName children, and stores
 * it in slot 0, 1 or 2 when the element closes. The order value is kept apart and attached to the
 * current player only inside getArrPosition, so that getter must be called after parsing.
 */
package vn.calridor.util.highscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScorePositionXMLHandler extends DefaultHandler {
	// =========================================================== Constants
	// ===========================================================
	public static final String STATUS_OK = "OK";
	public static final String TAG_DATA = "data";
	public static final String TAG_ERROR = "error";

	public static final String TAG_PRE_PLAYER = "previousUser";
	public static final String TAG_CURRENT_PLAYER = "currentUser";
	public static final String TAG_NEXT_PLAYER = "nextUser";

	public static final String TAG_CODE = "clientCode";
	public static final String TAG_ORDER = "order";
	public static final String TAG_SCORE = "score";
	public static final String TAG_NAME = "userName";

	// =========================================================== Fields
	// ===========================================================
	private String key;
	private String value;
	Properties properties = new Properties();
	/**
	 * Fixed slots: 0 is the player above, 1 the current player and 2 the player below. A slot
	 * stays null when the reply has no such element.
	 */
	HighScoreNode[] marrHighScore = new HighScoreNode[3];
	HighScoreNode node = null;
	/**
	 * Stays -1 until an order element is parsed. The last order value in the reply wins, whichever
	 * player element it was in.
	 */
	int position = -1;

	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;

	// =========================================================== Methods
	// ===========================================================

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Only the three player tags replace node. Any other tag leaves the current node in place,
		// so its text goes into that node.
		mStringBuffer = new StringBuffer();
		if (TAG_PRE_PLAYER.equals(localName)) {
			node = new HighScoreNode();
		} else if (TAG_CURRENT_PLAYER.equals(localName)) {
			node = new HighScoreNode();
		} else if (TAG_NEXT_PLAYER.equals(localName)) {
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

		// Player tags are checked before the content test because the last child's end tag already
		// cleared the buffer, which leaves content null here.
		if (TAG_CURRENT_PLAYER.equals(localName)) {
			marrHighScore[1] = node;
			return;
		} else if (TAG_PRE_PLAYER.equals(localName)) {
			marrHighScore[0] = node;
			return;
		} else if (TAG_NEXT_PLAYER.equals(localName)) {
			marrHighScore[2] = node;
			return;
		}

		if (content == null) {
			return;
		}
		if (TAG_ERROR.equals(localName)) {
			mstrErrMsg = content;
			return;
		}
		// Until the first player element opens, node is null, so fields outside any player are
		// ignored.
		if (node == null) {
			return;
		}
		if (TAG_ORDER.equals(localName)) {
			// Non-numeric order text makes parseInt throw a NumberFormatException, which ends the
			// parse.
			position = Integer.parseInt(content);
			return;
		} else if (TAG_SCORE.equals(localName)) {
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
	 * The order value belongs to the current user.
	 */
	public HighScoreNode[] getArrPosition() {
		// Example: an order of 7 plus a currentUser element gives slot 1 an intPosition of 7.
		// Without currentUser the order is dropped.
		if (marrHighScore[1] != null)
		marrHighScore[1].intPosition = position;
		return marrHighScore;
	}

	public String getErrorMsg() {
		return mstrErrMsg;
	}
}
