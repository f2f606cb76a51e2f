/*
 * Two platform layout constants, random or separated, with no behaviour attached.
 */
package com.renmevan.jumpcubejump.enumType;

public enum PlatformType {
	PLATFORM_RANDOM,	
	PLATFORM_SEPARATED;
}
