package com.welmelio.connection.manager;

import java.util.List;
import java.util.Map;

/**
 * The stages of one {@link HttpConnection}, each called on the main thread.
 */
public interface ConnectionListener {

    void onConnectionStart(HttpConnection connection);

    void onConnectionResponse(HttpConnection connection, int response);

    void onConnectionError(HttpConnection connection, Exception e, int error);

    void onConnectionHeader(HttpConnection connection, Map<String, List<String>> header);

    void onConnectionFinish(HttpConnection connection);

    void onConnectionComplete(HttpConnection connection, Object data);
}
