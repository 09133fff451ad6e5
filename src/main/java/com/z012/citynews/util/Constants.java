/*
 * Global mutable values shared across the app: the current region code and the user id.
 */
package com.z012.citynews.util;

public class Constants {

	public static String regionCode;
	
	public static String userId="";

}
