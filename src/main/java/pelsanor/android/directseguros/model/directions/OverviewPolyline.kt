/*
 * Wraps a single points string for a whole route, defaulting to empty.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class OverviewPolyline(

	val points: String = ""
) : Serializable
