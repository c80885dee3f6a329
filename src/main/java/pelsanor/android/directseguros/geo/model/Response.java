/*
 * Maps a Gson-deserialized geocoding reply, a status string plus a list of results, onto Android
 * Address objects. buildResult scans each result's components by type tag and copies the matching
 * names, coordinates and country code into one Address per result, in the same order as the
 * results.
 */
package pelsanor.android.directseguros.geo.model;

import android.location.Address;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {
	@SerializedName("results")
	private List<Result> results;
	@SerializedName("status")
	private String status;

	public List<Result> getResults() {
		return results;
	}

	public void setResults(List<Result> results) {
		this.results = results;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Address> buildResult() {
		List<Address> retVal = null;
		// A null or empty results list yields null rather than an empty list, so callers must
		// check for null.
		if (results != null && results.size() > 0) {
			retVal = new ArrayList<Address>();
			for (Result result : results) {
				String route = null, locality = null, country = null, countryCode = null, postalCode = null;
				String streetNumber = null;
				// Each result gets its own Address instance
				Address address = new Address(null);
				for (Component component : result.getComponents()) {
					List<String> types = component.getTypes();
					// One component can fill several fields if it carries several types, and a
					// later component with the same type overwrites an earlier one.
					for (String type : types) {
						if (TextUtils.equals(type, "route")) {
							route = component.getLongName();
						} else if (TextUtils.equals(type, "locality")) {
							locality = component.getLongName();
						} else if (TextUtils.equals(type, "country")) {
							country = component.getLongName();
							countryCode = component.getShortName();
						} else if (TextUtils.equals(type, "postal_code")) {
							postalCode = component.getLongName();
						} else if (TextUtils.equals(type, "street_number")) {
							streetNumber = component.getLongName();
						}
					}
				}
				// Missing parts become empty strings, so route "Gran Via" with no number gives
				// "Gran Via, ", and neither gives ", ".
				address.setAddressLine(0,
						(route != null ? route : "") + ", " + (streetNumber != null ? streetNumber : ""));
				address.setLocality(locality);
				address.setCountryCode(countryCode);
				address.setCountryName(country);
				address.setPostalCode(postalCode);
				address.setLatitude(result.getGeometry().getLatitude());
				address.setLongitude(result.getGeometry().getLongitude());
				retVal.add(address);
			}
		}
		return retVal;
	}

}
