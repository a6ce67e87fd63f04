/*
 * Callback given to ItemAPI and run once an item-list load ends, including a failed load.
 */
package vn.calridor.util.item;

public interface ILoadItemEvent {

	public void onFinishLoadingItem();

}
