/*
 * Callbacks for a parsed directions response or a built Route, each with a separate error method.
 */
package welmelio.mapview.route;

public interface HandleRouteListener {
    public void handleResponse(DirectionsResponse response);

    public void handleResponseError(DirectionsResponse response);

    public void handleRoute(Route route);

    public void handleRouteError(Route route);
}
