/*
 * Holds a serializable longitude and latitude pair, each defaulting to 0.0 when not given.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class EndLocation(

	val lng: Double = 0.0,

	val lat: Double = 0.0
) : Serializable
