/*
 * Describes one geocoded waypoint by a nullable list of types, a geocoder status and a place id,
 * with SerializedName mapping the two snake_case keys.
 */
package pelsanor.android.directseguros.model.directions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeocodedWaypointsItem(

	val types: List<String>?,

	@field:SerializedName("geocoder_status")
	val geocoderStatus: String = "",

	@field:SerializedName("place_id")
	val placeId: String = ""
) : Serializable
