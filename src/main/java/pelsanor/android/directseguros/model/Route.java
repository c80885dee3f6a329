package pelsanor.android.directseguros.model;

/**
 * One route between two named points, with its path as an encoded polyline (the Directions API's
 * overview_polyline.points).
 */
public class Route {

    private String startName;
    private String endName;
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    private String overviewPolyline;

    public Route(String startName, String endName, double startLat, double startLng, double endLat, double endLng, String overviewPolyline) {
        this.startName = startName;
        this.endName = endName;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.overviewPolyline = overviewPolyline;
    }

    public String getOverviewPolyline() {
        return overviewPolyline;
    }
}
