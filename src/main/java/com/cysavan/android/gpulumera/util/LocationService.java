/*
 * Parses an EXIF GPS string of three rationals into decimal degrees: each part is divided out, and
 * the parts are weighted by 1, 1/60 and 1/3600 and summed.
 */
package com.cysavan.android.gpulumera.util;

public class LocationService {
	/**
	 * Turns EXIF's "deg/1,min/1,sec/100" rationals into decimal degrees: "37/1,30/1,3600/100" gives
	 * 37.51.
	 */
	public static double convertToDegree(String stringDMS) {
		String[] dms = stringDMS.split(",", 3);

		return rational(dms[0]) + rational(dms[1]) / 60 + rational(dms[2]) / 3600;
	}

	private static double rational(String s) {
		String[] parts = s.split("/", 2);

		return Double.parseDouble(parts[0].trim()) / Double.parseDouble(parts[1].trim());
	}
}
