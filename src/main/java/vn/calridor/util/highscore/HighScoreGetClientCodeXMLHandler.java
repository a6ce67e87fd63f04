/*
 * SAX handler for the new-client-code reply. It buffers the text of each element, and when that
 * element closes it keeps the text of newClientCode as the client code or the text of error as the
 * error message. HighScoreClient reads both getters after parsing ends.
 */
package vn.calridor.util.highscore;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HighScoreGetClientCodeXMLHandler extends DefaultHandler {
	// =========================================================== Fields
	// ===========================================================

	private String key;
	private String value;
	private Properties properties;
	private String mstrClientCode = null;
	private StringBuffer mStringBuffer = null;
	private String mstrErrMsg = null;
	private boolean mIsStatusOK = false;
	private String mStatus = null;

	public static final String TAG_DATA = "data";
	public static final String TAG_ERROR = "error";
	public static final String TAG_CLIENT_CODE = "newClientCode";

	// =========================================================== Methods
	// ===========================================================
	public HighScoreGetClientCodeXMLHandler() {
		properties = new Properties();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// A fresh buffer for each element means only text after the latest start tag is kept, so
		// an enclosing element's own text is dropped.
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
			mstrClientCode = null;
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
			// Clearing the buffer makes an end tag that directly follows another end tag see null
			// content. Parent elements therefore never overwrite a child's value.
			mStringBuffer = null;
		}
		if (content == null) {
			return;
		}
		// When the reply holds several newClientCode elements, the last one wins.
		if (TAG_CLIENT_CODE.equals(localName)) {
			mstrClientCode = content;
			return;
		} else if (TAG_ERROR.equals(localName)) {
			// The error text is kept as written in the reply and is later used as the exception
			// message.
			mstrErrMsg = content;
			return;
		}
	}

	public String getClientCode() {
		return mstrClientCode;
	}

	public String getErrorMsg() {
		return mstrErrMsg;
	}
}
