/*
 * Declares the lookup of a single placemark by its id.
 */
package pelsanor.android.directseguros.service2;

import pelsanor.android.directseguros.model.Placemark;

public interface PlacemarkService {

	Placemark getPlacemark(int id);
	
	
}
