/*
 * Callback contract reporting an HTTP request's outcome, success or failure.
 */
package vn.calridor.util.httpclient;

public interface HttpEventListener {

	public void onReceiveSuccess(int afterID, int time, String strResponse);

	public void onReceiveFailure(int afterID, int time, String strError);

}
