/*
 * Holds solunar result strings: sun and moon times, moon phase, minor and major periods, day scale
 * and a crescent flag.
 */
package org.pelmenex.huntpro;

public class DataClass {
	String sunrise;
	String sunset;
	String suntransit;
	String moonrise;
	String moonset;
	String moontransit;
	String moonphase;
	String minorsol1;
	String minorsol2;
	String major1;
	String major2;
	String phasedayscale;
	String iscrescent;
}
