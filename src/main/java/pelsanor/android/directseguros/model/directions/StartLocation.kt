/*
 * A longitude/latitude pair in the Directions answer, both defaulting to 0.0.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class StartLocation(

	val lng: Double = 0.0,

	val lat: Double = 0.0
) : Serializable
