/*
 * SAX handler that builds a ListItemNode from the reply. A data element creates the list, and each
 * item element starts a new ItemNode that is appended to it. The text of known child tags is
 * copied into that node, and unknown tags are ignored. Text is collected between a start tag and
 * the next end tag. getItemsList returns null if no data element was seen.
 */
package vn.calridor.util.item;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ListItemXMLHandler extends DefaultHandler {
	StringBuffer buff = null;
	ListItemNode listItem = null;
	ItemNode mItemNode = null;
	StringBuffer mStringBuffer = null;

	// ============Variables==============
	private boolean mIsStatusOK = false;
	private String mStatus = null;

	public final static String STATUS_OK = "OK";
	public final static String TAG_DATA = "data";
	public final static String TAG_ITEM = "item";
	public final static String TAG_ID = "id";
	public final static String TAG_NAME = "name";
	public final static String TAG_RESULT = "result";
	public final static String TAG_TYPE = "type";
	public final static String TAG_PRICE = "price";
	public final static String TAG_DESCRIPTION_EN = "description-en";
	public final static String TAG_DESCRIPTION_VI = "description-vi";
	public final static String TAG_SERVER = "server";
	public final static String TAG_CODE = "code";

	public ListItemXMLHandler() {
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// A new buffer at every start tag means content is only the text since the most recent
		// start tag; text a parent holds before its children is dropped.
		mStringBuffer = new StringBuffer();

		if (mStatus != null && !mIsStatusOK)
			return;

		if (TAG_DATA.equals(localName)) {
			// Only the first data element creates the list; later ones keep adding to it.
			if (listItem == null)
				listItem = new ListItemNode();
		} else if (TAG_ITEM.equals(localName)) {
			mItemNode = new ItemNode();
			// An item seen before any data element is not added to a list, and its tags are
			// ignored in endElement.
			if (listItem != null)
				listItem.add(mItemNode);
		}
	}// end method

	public void characters(char[] ch, int start, int length) {
		if (mStringBuffer != null)
			mStringBuffer.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String content = null;

		if (mStringBuffer != null) {
			content = mStringBuffer.toString();
			// The buffer is cleared, so an enclosing end tag such as the item's own gets null
			// content and returns early.
			mStringBuffer = null;
		}

		if (content == null)
			return;
		if (listItem == null)
			return;
		if (mItemNode == null)
			return;

		// Tags are matched on localName; the current node receives the value, and a repeated tag
		// overwrites the earlier one.
		if (TAG_ID.equals(localName)) {
			mItemNode.setItemID(content);
			return;
		}else if (TAG_NAME.equals(localName)) {
			mItemNode.setName(content);
			return;
		}else if (TAG_RESULT.equals(localName)) {
			mItemNode.setResult(content);
			return;
		}else if (TAG_TYPE.equals(localName)) {
			mItemNode.setType(content);
			return;
		}else if (TAG_PRICE.equals(localName)) {
			mItemNode.setPrice(content);
			return;
		}else if (TAG_DESCRIPTION_EN.equals(localName)) {
			mItemNode.setDescriptionEN(content);
			return;
		}else if (TAG_DESCRIPTION_VI.equals(localName)) {
			mItemNode.setDescriptionVI(content);
			return;
		}else if (TAG_SERVER.equals(localName)) {
			mItemNode.setServer(content);
			return;
		}else if (TAG_CODE.equals(localName)) {
			mItemNode.setCode(content);
			return;
		}
		
	}

	public ListItemNode getItemsList() {
		return listItem;
	}
}
