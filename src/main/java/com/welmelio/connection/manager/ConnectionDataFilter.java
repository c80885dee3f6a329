package com.welmelio.connection.manager;

/**
 * Turns a connection's parsed answer into what {@link HttpConnection#getResponse()} gives back.
 */
public interface ConnectionDataFilter {

    Object filter(Object data);
}
