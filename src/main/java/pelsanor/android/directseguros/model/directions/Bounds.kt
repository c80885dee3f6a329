/*
 * Pairs a southwest and a northeast corner point into one serializable box.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class Bounds(

	val southwest: Southwest,

	val northeast: Northeast
) : Serializable
