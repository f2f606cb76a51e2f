/*
 * Two speed constants, slow and fast, with no behaviour attached.
 */
package com.renmevan.jumpcubejump.enumType;

public enum GameSpeed {
	SPEED_SLOW,	
	SPEED_FAST;
}
