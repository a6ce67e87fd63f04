/*
 * One board entry as plain public fields, with the score kept as text and the rank as an int.
 */
package vn.calridor.util.highscore;

/**
 * One player on the high-score board.
 */
public class HighScoreNode {
	public String strUserCode;
	public String strUserName;
	public String strUserScore;
	public int intPosition;
}
