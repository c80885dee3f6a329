/*
 * Describes one leg by its start and end locations and addresses, its distance and duration, and a
 * nullable list of steps. SerializedName maps each snake_case key to its camelCase property, and
 * the two addresses default to empty strings.
 */
package pelsanor.android.directseguros.model.directions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LegsItem(

	val duration: Duration,

	@field:SerializedName("start_location")
	val startLocation: StartLocation,

	val distance: Distance,

	@field:SerializedName("start_address")
	val startAddress: String ="",

	@field:SerializedName("end_location")
	val endLocation: EndLocation,

	@field:SerializedName("end_address")
	val endAddress: String = "",

	val steps: List<StepsItem>?
) : Serializable
