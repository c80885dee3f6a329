/*
 * Top-level result holding nullable route and waypoint lists plus a status string, with Gson
 * reading the snake_case geocoded_waypoints key into geocodedWaypoints.
 */
package pelsanor.android.directseguros.model.directions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Directions(

	val routes: List<RoutesItem>?,

	@field:SerializedName("geocoded_waypoints")
	val geocodedWaypoints: List<GeocodedWaypointsItem>?,

	val status: String = ""
) : Serializable
