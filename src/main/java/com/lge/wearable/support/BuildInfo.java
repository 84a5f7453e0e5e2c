/*
 * Holds fixed identifiers for this support package and its build.
 */
package com.lge.wearable.support;

public final class BuildInfo {
	public static final String PACKAGE_NAME = "com.lge.wearable.support";
	public static final String VERSION_NAME = "1.0.0";
	public static final int VERSION_CODE = 10000000;
}
