/*
 * Holds a distance as display text plus an integer value, defaulting to empty and zero.
 */
package pelsanor.android.directseguros.model.directions

import java.io.Serializable

data class Distance(

	val text: String = "",

	val value: Int = 0
) : Serializable
