package welmelio.mapview.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionsResponse {
    /**
     * Constant names must match the JSON status strings exactly, or getStatus fails.
     */
    public static enum STATUS_CODES {
        OK, // - El código de respuesta indica que la solicitud se ha completado correctamente
        NOT_FOUND, // - No se puede geocodificar al menos uno de los orígenes, destino o puntos de paso
        ZERO_RESULTS, // - No se ha podido encontrar una ruta entre el origen y el destino
        MAX_WAYPOINTS_EXCEEDED, // Se ha pasado un waypoint=optimize:true con más del máximo de puntos intermedios permitido
        INVALID_REQUEST, // - La solicitud proporcionada no era válida
        OVER_QUERY_LIMIT, // - El solicitante ha enviado demasiadas solicitudes en un periodo de tiempo limitado
        REQUEST_DENIED, // - Servicio rechazado el uso del servicio de indicaciones para el solicitante
        UNKNOWN_ERROR, // - La indicación no ha podido realizarse en el servidor
    }

    @SerializedName("routes")
    private List<DirectionsRoute> routes;
    @SerializedName("status")
    private String status;

    public List<DirectionsRoute> getRoutes() {
        return routes;
    }

    public STATUS_CODES getStatus() {
        // valueOf throws IllegalArgumentException for a status not listed above and
        // NullPointerException when status is absent.
        return STATUS_CODES.valueOf(status);
    }

    public void setRoutes(List<DirectionsRoute> routes) {
        this.routes = routes;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
