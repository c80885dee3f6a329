package app.network;

import java.util.List;
import java.util.Map;

/**
 * Interface that allows listening from different stages of a request, start, headers, error/ success,
 * status code and execution finished.
 */
public interface RequestListener {

    /**
     * Called right before each attempt of a request is started. This callback is called on the main thread.
     * @param r Request being executed.
     */
    public void onStart(Request r);

    /**
     * Called when the headers from the HTTP response are retrieved. This callback is called on the main thread.
     * @param r Request being executed.
     * @param headers Headers from HTTP response.
     */
    public void onHeaders(Request r, Map<String, List<String>> headers);

    /**
     * Called when there an exception is on the Request. This callback is called on the main thread.
     * @param r Request that causes the error.
     * @param error Error that occurred while making the request.
     * @param errorCode HTTP status code of the request, -1 when none was received, -1000 when the network
     *                  is not available and -1001 when the request timed out.
     */
    public void onError(Request r, Exception error, int errorCode);

    /**
     * Called when the HTTP response is retrieved and parsed. This callback is called on the main thread.
     * @param r Request being executed.
     * @param result Parsed result of the request.
     */
    public void onSuccess(Request r, Object result);

    /**
     * Called when the request is finished, successful or not. This callback is called on the main thread.
     * @param r Request being executed.
     */
    public void onFinish(Request r);

    /**
     * Called right after connection is established to a server and HTTP status code is retrieved. This callback is called on the main thread.
     * @param r Request being executed.
     * @param statusCode HTTP status code of the request.
     */
    public void onStatusCode(Request r, int statusCode);


}
