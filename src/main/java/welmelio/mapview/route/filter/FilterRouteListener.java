/*
 * Receives the point filters' output: filterRoute and filterResponse get thinned data, while the
 * error methods get results with nothing to filter.
 */
package welmelio.mapview.route.filter;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.Route;

public interface FilterRouteListener {
	public void filterRoute(Route route);
	public void filterRouteError(Route route);
	public void filterResponse(DirectionsResponse response);
	public void filterResponseError(DirectionsResponse response);
}
