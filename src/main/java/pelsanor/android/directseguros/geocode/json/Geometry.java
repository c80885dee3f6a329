package pelsanor.android.directseguros.geocode.json;

/**
 * Bound by Gson from each result's "geometry" object; it declares no fields.
 */
public class Geometry {

    // No coordinates are read from the response; this always fails.
    public double getValue() {
        throw null;
    }
}
