/*
 * Holds one item's fields as filled in by the XML handler, plus purchase and sale-start dates.
 * Each date setter keeps both the raw string and a parsed Date. When the string does not match its
 * pattern, the ParseException is swallowed: the string is still stored, but the Date keeps its
 * previous value, or null. setPurchaseNow instead fills both date fields from the current clock,
 * with its own string formats. Type checks compare against the SMS and SCRATCH constants.
 */
package vn.calridor.util.item;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemNode {

	public final static String TYPE_SMS = "SMS";
	public final static String TYPE_SCRATCH = "SCRATCH";

	private String mProductID;
	private String mProductVersion;
	private String mItemID; // tag id
	private String mType; // tag type
	private String mResult; // tag result
	private String mName; // tag name
	private String mPrice; // tag price
	private String mDescriptionVN; // tag description-vi
	private String mDescriptionEN; // tag description-en
	private String mServer; // tag server
	private String mCode; // tag code
	/**
	 * isDownload reads this; nothing in this class changes it from 0.
	 */
	private int mDownload = 0;
	private Date mPurchaseDate;
	private String mStringPurchaseDate;
	private Date mPurchaseTime;
	private String mStringPurchaseTime;
	private Date mSaleStart;
	private String mStringSaleStart;

	public void setSalesStart(String content) {
		// Expects day/month/year, for example "05/03/2020"; a null content throws
		// NullPointerException from parse, which is not caught.
		final SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			mSaleStart = curFormater.parse(content);
		} catch (ParseException pe) {
		}
		// Stored even when parsing failed, so the string and the Date can disagree.
		mStringSaleStart = content;
	}

	public void setPurchaseDate(String content) {
		final SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			mPurchaseDate = curFormater.parse(content);
		} catch (ParseException pe) {
		}
		mStringPurchaseDate = content;
	}

	public void setPurchaseTime(String content) {
		// "hh" is the 12-hour field, so the string is read as hours 1 to 12 with minutes and
		// seconds.
		final SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm:ss");
		try {
			mPurchaseTime = curFormater.parse(content);
		} catch (ParseException pe) {
		}
		mStringPurchaseTime = content;
	}

	/**
	 * One Date serves as both purchase date and time.
	 */
	public void setPurchaseNow() {
		final Date now = new Date();
		mPurchaseTime = now;
		mPurchaseDate = now;
		// Uses year/month/day order, unlike the day/month/year order that setPurchaseDate parses.
		mStringPurchaseDate = DateFormat.format("yyyy/MM/dd", mPurchaseDate)
				.toString();

		// 24-hour clock without seconds, so 2:05 PM gives "14:05", unlike the seconds-bearing
		// pattern parsed by setPurchaseTime.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		mStringPurchaseTime = df.format(now);
	}

	/**
	 * True only when mDownload is positive.
	 */
	public boolean isDownload() {
		if (mDownload > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param mProductID
	 *            the mProductID to set
	 */
	public void setProductID(String mProductID) {
		this.mProductID = mProductID;
	}

	/**
	 * @return the mProductID
	 */
	public String getProductID() {
		return mProductID;
	}

	/**
	 * @param mProductVersion
	 *            the mProductVersion to set
	 */
	public void setProductVersion(String mProductVersion) {
		this.mProductVersion = mProductVersion;
	}

	/**
	 * @return the mProductVersion
	 */
	public String getProductVersion() {
		return mProductVersion;
	}

	/**
	 * @param mItemID
	 *            the mItemID to set
	 */
	public void setItemID(String mItemID) {
		this.mItemID = mItemID;
	}

	/**
	 * @return the mItemID
	 */
	public String getItemID() {
		return mItemID;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setType(String mType) {
		this.mType = mType;
	}

	/**
	 * @return the mType
	 */
	public String getType() {
		return mType;
	}

	public boolean isTypeSMS() {
		// Exact, case-sensitive match; a null type gives false.
		return TYPE_SMS.equals(mType);
	}

	public boolean isTypeScratch() {
		return TYPE_SCRATCH.equals(mType);
	}

	/**
	 * @param mResult
	 *            the mResult to set
	 */
	public void setResult(String mResult) {
		this.mResult = mResult;
	}

	/**
	 * @return the mResult
	 */
	public String getResult() {
		return mResult;
	}

	/**
	 * @param mName
	 *            the mName to set
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param mDescriptionVN
	 *            the mDescriptionVN to set
	 */
	public void setDescriptionVI(String mDescriptionVN) {
		this.mDescriptionVN = mDescriptionVN;
	}

	/**
	 * @return the mDescriptionVN
	 */
	public String getDescriptionVI() {
		return mDescriptionVN;
	}

	/**
	 * @param mDescriptionEN
	 *            the mDescriptionEN to set
	 */
	public void setDescriptionEN(String mDescriptionEN) {
		this.mDescriptionEN = mDescriptionEN;
	}

	/**
	 * @return the mDescriptionEN
	 */
	public String getDescriptionEN() {
		return mDescriptionEN;
	}

	/**
	 * @param mServer
	 *            the mServer to set
	 */
	public void setServer(String mServer) {
		this.mServer = mServer;
	}

	/**
	 * @return the mServer
	 */
	public String getServer() {
		return mServer;
	}

	/**
	 * @param mPrice
	 *            the mPrice to set
	 */
	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	/**
	 * @return the mPrice
	 */
	public String getPrice() {
		return mPrice;
	}

	/**
	 * @param mCode
	 *            the mCode to set
	 */
	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}
}
