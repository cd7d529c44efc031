/*
 * Holds five int constants. Their values don't follow declaration order: thirdId is the largest,
 * and fourthId and fifthId sit between secondId and thirdId.
 */
package org.norsaza.android.sysinfo;

public final class AttrIds {

	public static final int firstId = 2130771968;
	public static final int secondId = 2130771969;
	public static final int thirdId = 2130771972;
	public static final int fourthId = 2130771970;
	public static final int fifthId = 2130771971;
}
