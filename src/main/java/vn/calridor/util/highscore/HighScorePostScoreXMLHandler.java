/*
 * SAX handler for the score-upload reply. It buffers each element's text from the start tag and
 * reads it at the end tag, keeping only the text of an error element. A null getErrorMsg after
 * parsing is what HighScoreClient treats as success.
 */
package vn.calridor.util.highscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScorePostScoreXMLHandler extends DefaultHandler {
	// =========================================================== Constants
	// ===========================================================
	public static final String TAG_DATA = "data";
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_ERROR = "error";

	// =========================================================== Fields
	// ===========================================================
	private String key;
	private String value;
	private Properties properties;
	private String mstrErrMsg = null;
	private StringBuffer mStringBuffer = null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;

	// =========================================================== Methods
	// ===========================================================
	public HighScorePostScoreXMLHandler() {
		properties = new Properties();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// A new buffer at every start tag means only the text inside the innermost, most recent
		// element is gathered.
		mStringBuffer = new StringBuffer();
		if (mStatus != null && !mIsStatusOK) {
			return;
		}

		if (TAG_DATA.equals(localName)) {
			/* Init requirements */
			if (properties != null) {
				properties = new Properties();
			}
		} else if (TAG_DATA.equals(localName)) {
			mstrErrMsg = null;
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
			// Clearing the buffer gives an enclosing element's end tag null content, so only
			// innermost text is examined.
			mStringBuffer = null;
		}
		if (content == null) {
			return;
		}
		// A success element is never examined, so any reply without an error counts as accepted. A
		// second error element replaces the first.
		if (TAG_ERROR.equals(localName)) {
			mstrErrMsg = content;
			return;
		}
	}

	public String getErrorMsg() {
		return mstrErrMsg;
	}
}
