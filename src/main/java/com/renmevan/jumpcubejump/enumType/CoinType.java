/*
 * Seven coin kinds, with a random picker that favours none of them.
 */
package com.renmevan.jumpcubejump.enumType;

public enum CoinType {
	POINT,
	LIFE,
	SLOW,
	SPEED,
	SHOW_HIDE,
	HEAVY,
	NEW_LEVEL;
	
	public static CoinType getRandom() {
	    // Math.random() is below 1, so times 7 it truncates to an index from 0 to 6.
	    return values()[(int) (Math.random() * values().length)];
	}
}
