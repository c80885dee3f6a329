/*
 * Holds a northeast corner as longitude and latitude, each defaulting to 0.0.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class Northeast(

	val lng: Double = 0.0,

	val lat: Double = 0.0
) : Serializable
