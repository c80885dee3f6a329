package com.framework.library.location;

/**
 * Location helpers of the in-house framework library.
 */
public class LocationsManager {

	public static double fromDegreesToRadians(double degrees) {
		return Math.toRadians(degrees);
	}
}
