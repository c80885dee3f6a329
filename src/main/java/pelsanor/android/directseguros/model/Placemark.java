/*
 * Holds one point of interest from the POI store and sorts it by distance from a pivot that the
 * caller sets. The pivot should be set on every placemark in a list before sorting. Without one,
 * the distance is 0, so that placemark sorts ahead of every placemark that has a pivot. Its
 * position also feeds the map clustering through Clusterable.
 */
package pelsanor.android.directseguros.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import welmelio.mapview.cluster.Clusterable;

/**
 * A point of interest of the POI database. The sines and cosines of its coordinates (in radians)
 * are stored beside them for the distance queries. The pivot is the point its distance is
 * measured from; placemarks sort nearest first, and two with the same id and distance are equal.
 */
public class Placemark implements Comparable<Placemark>, Clusterable {

    private int id;
    private int type;
    private String name;
    private String description;
    private String addr;
    private String tlf;
    private double lat;
    private double lng;
    /**
     * Whoever loads the placemark sets these four trigonometric values. setLat and setLng do not
     * recompute them, so changing a coordinate leaves them as they were until their own setters
     * are called.
     */
    private double cosLat;
    private double sinLat;
    private double cosLng;
    private double sinLng;
    /**
     * Transient, so reflection-based serializers such as Gson skip it by default. It only matters
     * for getDistance and compareTo.
     */
    private transient LatLng pivot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTlf() {
        return tlf;
    }

    public void setTlf(String tlf) {
        this.tlf = tlf;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getCosLat() {
        return cosLat;
    }

    public void setCosLat(double cosLat) {
        this.cosLat = cosLat;
    }

    public double getSinLat() {
        return sinLat;
    }

    public void setSinLat(double sinLat) {
        this.sinLat = sinLat;
    }

    public double getCosLng() {
        return cosLng;
    }

    public void setCosLng(double cosLng) {
        this.cosLng = cosLng;
    }

    public double getSinLng() {
        return sinLng;
    }

    public void setSinLng(double sinLng) {
        this.sinLng = sinLng;
    }

    public void setPivot(LatLng pivot) {
        this.pivot = pivot;
    }

    /**
     * Metres from the pivot, or 0 without one.
     */
    public double getDistance() {
        if (pivot == null) {
            return 0;
        }
        // With a one-element array, Location.distanceBetween fills only results[0], the distance
        // in metres. Longer arrays would also receive the bearings.
        float[] results = new float[1];
        Location.distanceBetween(pivot.latitude, pivot.longitude, lat, lng, results);
        return results[0];
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built on each call. LatLng clamps latitude to -90..90 and wraps
        // longitude into -180..180.
        return new LatLng(lat, lng);
    }

    @Override
    public int compareTo(Placemark other) {
        // Compares distances first, e.g. 120.5 m sorts before 300.0 m; on a tie the lower id sorts
        // first. Each comparison computes both distances again, so a sort calls distanceBetween
        // about twice per comparison.
        int rslt = Double.compare(getDistance(), other.getDistance());
        return rslt != 0 ? rslt : Integer.compare(id, other.id);
    }
}
