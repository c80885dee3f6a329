/*
 * One step of a route leg: duration, distance, start and end points, instruction HTML, travel mode
 * and polyline. Gson maps the snake_case JSON keys to these fields.
 */
package pelsanor.android.directseguros.model.directions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StepsItem(

	val duration: Duration?,

	@field:SerializedName("start_location")
	val startLocation: StartLocation?,

	val distance: Distance?,

	@field:SerializedName("end_location")
	val endLocation: EndLocation?,

	@field:SerializedName("html_instructions")
	val htmlInstructions: String = "",

	@field:SerializedName("travel_mode")
	val travelMode: String = "",

	val polyline: Polyline?
) : Serializable
