/*
 * Java binding to the native ndkSolunarData library, which is loaded when the class is
 * initialized; both declared methods run in native code and return string arrays.
 */
package org.pelmenex.huntpro;

public class SolunaData {
	
	public SolunaData() 
	{
		
	}
	
	
	static {
		System.loadLibrary("ndkSolunarData");
	}
	

	public native String[] get_solunar_date(int year, int month, int day, int tz,double longitude, double latitude);
	public native String[] get_solunar_week(int year, int month, int day, int tz,double longitude, double latitude);
	
}
