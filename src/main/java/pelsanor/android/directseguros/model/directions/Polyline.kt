/*
 * Wraps a single serializable points string, defaulting to empty when not given.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class Polyline(

	val points: String = ""
) : Serializable
