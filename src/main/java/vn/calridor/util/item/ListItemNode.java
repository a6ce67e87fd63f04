/*
 * List of parsed items with lookup by item id, returning the first match, or null for none.
 */
package vn.calridor.util.item;

import java.util.ArrayList;

public class ListItemNode extends ArrayList<ItemNode> {

	private static final long serialVersionUID = 1L;

	public ItemNode getItemNodeByID(String itemID) {
		if (itemID == null | "".equals(itemID))
			return null;
		
		for (int i = 0; i < size(); i++) {
			if (itemID.equals(get(i).getItemID()))
				return get(i);
		}
		return null;
	}
}
