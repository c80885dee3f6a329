package com.welmelio.connection.manager;

import android.content.Context;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network.Request;
import app.network.RequestListener;

/**
 * The older connection API, run by the current request library (app.network): each stage of the
 * request reaches the connection's listeners.
 */
public class HttpConnection extends Request implements RequestListener {

    public enum Method {
        GET, POST
    }

    /** Sent as the body when not null; otherwise the request params are. */
    private final String payload;
    private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private ConnectionDataFilter dataFilter;
    private Object response;

    public HttpConnection(Context context, String payload, String url, ConnectionListener listener) {
        super(context, null, url, null);
        this.payload = payload;
        addListener(this);
        if (listener != null) addConnectionListener(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void setMethod(Method method) {
        setMethod(HttpMethod.valueOf(method.name()));
    }

    public void setResponse(ResponseFormat format) {
        setFormat(format);
    }

    public void setConnectionDataFilter(ConnectionDataFilter filter) {
        dataFilter = filter;
    }

    /** The last answer, through the data filter when one is set. */
    public Object getResponse() {
        return response;
    }

    public void addRequestParam(String name, String value) {
        putParam(name, value);
    }

    /** Runs the request; a JSON answer is parsed into responseClass. */
    public void request(Class<?> responseClass) {
        execute(responseClass);
    }

    @Override
    protected void writeBody(HttpURLConnection conn) throws Exception {
        if (payload == null) {
            super.writeBody(conn);
        } else {
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            try {
                writer.write(payload);
            } finally {
                writer.close();
            }
        }
    }

    @Override
    public void onStart(Request r) {
        for (ConnectionListener l : connectionListeners) l.onConnectionStart(this);
    }

    @Override
    public void onHeaders(Request r, Map<String, List<String>> headers) {
        for (ConnectionListener l : connectionListeners) l.onConnectionHeader(this, headers);
    }

    @Override
    public void onError(Request r, Exception error, int errorCode) {
        for (ConnectionListener l : connectionListeners) l.onConnectionError(this, error, errorCode);
    }

    @Override
    public void onSuccess(Request r, Object result) {
        response = dataFilter == null ? result : dataFilter.filter(result);
        for (ConnectionListener l : connectionListeners) l.onConnectionComplete(this, result);
    }

    @Override
    public void onFinish(Request r) {
        for (ConnectionListener l : connectionListeners) l.onConnectionFinish(this);
    }

    @Override
    public void onStatusCode(Request r, int statusCode) {
        for (ConnectionListener l : connectionListeners) l.onConnectionResponse(this, statusCode);
    }
}
