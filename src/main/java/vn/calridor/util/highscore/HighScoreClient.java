/*
 * Sends requests to a remote high-score service and turns its XML replies into values. Each static
 * method fills the placeholders of one URL template, sends an HTTP POST with a new client, and
 * streams the reply body through a SAX handler made for that reply. If the handler found an error
 * element, its text is thrown as an Exception. XML parse failures are replaced by a fixed
 * server-error message, and the client's connection manager is shut down in every case, so no
 * connection outlives a call.
 */
package vn.calridor.util.highscore;

import android.util.Xml;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class HighScoreClient {
	// The system property vn.calridor.highscore.server replaces the server part of the URLs
	private static final String SERVER			= System.getProperty("vn.calridor.highscore.server", "http://xml.highscore.example");
	private static final String URL_GET_CLIENT 		= SERVER + "/highscore/new-client-code";
	/**
	 * Placeholders in angle brackets are filled by plain String.replace, and only the user name is
	 * URL-encoded, so codes, scores and product IDs go into the query exactly as given.
	 */
	private static final String URL_POST_SCORE		= SERVER + "/highscore/up?client_code=<client_code>&high_score=<high_score>&product_id=<product_id>";
	private static final String URL_POST_NAME		= SERVER + "/highscore/change-user-name?client_code=<client_code>&name=<client_name>";
	private static final String URL_GET_TOP_TEN		= SERVER + "/highscore/get-topten?product_id=<product_id>";
	private static final String URL_GET_POSITION	= SERVER + "/highscore/get-order?client_code=<client_code>&product_id=<product_id>";

    /**
     * Returns the three-slot array built by HighScorePositionXMLHandler: slot 0 holds the player
     * above, slot 1 the current player with its order, and slot 2 the player below. Slots the
     * reply lacks stay null.
     */
    public static HighScoreNode[] getPosition(String clientCode, String productID) throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
        	String strUrl = URL_GET_POSITION ;
        	// The placeholders are distinct, so the order of the replace calls does not matter. A
        	// null product ID or client code makes replace throw a NullPointerException before any
        	// request is sent.
        	strUrl = strUrl.replace("<product_id>",productID);
        	strUrl = strUrl.replace("<client_code>",clientCode);
        	
            HttpPost post = new HttpPost(strUrl);
            HttpResponse response = client.execute(post);

            /* Checking response */
            HighScorePositionXMLHandler handler = new HighScorePositionXMLHandler();
            // The handler collects values as elements close, so its getters are only meaningful
            // after parse returns.
            Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
            // An error element turns into an exception even when other data was parsed as well.
            if (handler.getErrorMsg() != null) {
            	throw new Exception(handler.getErrorMsg());
            }
            return handler.getArrPosition();
        } catch (Exception exp){
            // Only SAX parse errors get the fixed message. Network and other exceptions are
            // rethrown unchanged.
            if (exp instanceof SAXException) {
            	throw new Exception("Lỗi server lưu trữ điểm cao!");
            }
			throw exp;
        }finally{
        	// Runs after success and after failure, so every call starts and ends with its own
        	// client.
        	client.getConnectionManager().closeExpiredConnections();
        	client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Returns the players in the order their player elements appear in the reply, or an empty list
     * if the reply has none.
     */
    public static ArrayList<HighScoreNode> getTopTen(String productID) throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
        	String strUrl = URL_GET_TOP_TEN ;
        	strUrl = strUrl.replace("<product_id>",productID);
        	
            HttpPost post = new HttpPost(strUrl);
            HttpResponse response = client.execute(post);

            /* Checking response */
            HighScoreTopTenXMLHandler handler = new HighScoreTopTenXMLHandler();
            Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
            if (handler.getErrorMsg() != null) {
            	throw new Exception(handler.getErrorMsg());
            }
            return handler.getArrTopten();
        } catch (Exception exp){
            if (exp instanceof SAXException) {
            	throw new Exception("Lỗi server lưu trữ điểm cao!");
            }
			throw exp;
        }finally{
        	client.getConnectionManager().closeExpiredConnections();
        	client.getConnectionManager().shutdown();
        }
    }

    /**
     * The reply is never parsed, so only exceptions from building the URL or sending the request
     * reach the caller.
     */
    public static void doPostUserName(String clientCode, String userName) throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
        	String strUrl = URL_POST_NAME ;
        	// UTF-8 URL encoding keeps spaces and non-ASCII letters intact in the query string;
        	// for example, a space becomes '+'.
        	strUrl = strUrl.replace("<client_name>",URLEncoder.encode(userName, "UTF-8"));
        	strUrl = strUrl.replace("<client_code>",clientCode);
        	
            HttpPost post = new HttpPost(strUrl);
            client.execute(post);
        } catch (Exception exp){
			// The catch only rethrows, and the finally block still shuts the client down.
			throw exp;
        }finally{
        	client.getConnectionManager().closeExpiredConnections();
        	client.getConnectionManager().shutdown();
        }
    }
	
    /**
     * The score is sent as text, unchanged. Success means the reply had no error element.
     */
    public static void doPostScore(String clientCode, String score, String productID) throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
        	String strUrl = URL_POST_SCORE ;
        	strUrl = strUrl.replace("<product_id>",productID);
        	strUrl = strUrl.replace("<high_score>",score);
        	strUrl = strUrl.replace("<client_code>",clientCode);
        	
            HttpPost post = new HttpPost(strUrl);
            HttpResponse response = client.execute(post);

            /* Checking response */
            HighScorePostScoreXMLHandler handler = new HighScorePostScoreXMLHandler();
            Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
            if (handler.getErrorMsg() != null) {
            	throw new Exception(handler.getErrorMsg());
            }
        } catch (Exception exp){
            if (exp instanceof SAXException) {
            	throw new Exception("Lỗi server lưu trữ điểm cao!");
            }
			throw exp;
        }finally{
        	client.getConnectionManager().closeExpiredConnections();
        	client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Takes no parameters. Returns null when the reply has neither a newClientCode element nor an
     * error element.
     */
    public static String doGetClientCode() throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
        	String strUrl = URL_GET_CLIENT;
            HttpPost post = new HttpPost(strUrl);
            HttpResponse response = client.execute(post);

            /* Checking response */
            HighScoreGetClientCodeXMLHandler handler = new HighScoreGetClientCodeXMLHandler();
            Xml.parse(response.getEntity().getContent(), Xml.Encoding.UTF_8, handler);
            if (handler.getErrorMsg() != null) {
            	throw new Exception(handler.getErrorMsg());
            }
            return handler.getClientCode();
        } catch (Exception exp){
            if (exp instanceof SAXException) {
            	throw new Exception("Lỗi server lưu trữ điểm cao!");
            }
			throw exp;
        }finally{
        	client.getConnectionManager().closeExpiredConnections();
        	client.getConnectionManager().shutdown();
        }
    }
}
