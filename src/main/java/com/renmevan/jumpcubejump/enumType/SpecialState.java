/*
 * Three special-state constants with a random picker; its index is 0, 1 or 2, each equally likely.
 */
package com.renmevan.jumpcubejump.enumType;

public enum SpecialState {
	JUMP,	
	SLOW,
	SPEED;
	
	public static SpecialState getRandom() {
	    return values()[(int) (Math.random() * values().length)];
	}
}
