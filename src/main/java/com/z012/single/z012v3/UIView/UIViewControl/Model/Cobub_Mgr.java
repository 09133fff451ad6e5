/*
 * Holds one eagerly created shared instance with public settings fields and an availability flag
 * that starts false.
 */
package com.z012.single.z012v3.UIView.UIViewControl.Model;

public class Cobub_Mgr {
	private static Cobub_Mgr mInstance = new Cobub_Mgr();
	public static Cobub_Mgr Instance() {
		return mInstance;
	}
	private Cobub_Mgr() {
	}
	
	public String ApplicationKey;
	public String ServiceUrl;
	public String ReportPolicy; 
	public boolean Available=false;
	
}
