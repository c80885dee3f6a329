/*
 * One route of a Directions answer, read by Gson; overview_polyline maps to overviewPolyline.
 */
package pelsanor.android.directseguros.model.directions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoutesItem(

	val summary: String = "",

	val bounds: Bounds?,

	val legs: List<LegsItem>?,

	@field:SerializedName("overview_polyline")
	val overviewPolyline: OverviewPolyline?
) : Serializable
