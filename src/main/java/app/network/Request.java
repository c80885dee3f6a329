package app.network;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.simpleframework.xml.core.Persister;

/**
 * Runs on a pool thread. One run makes one attempt plus one per retry delay, and reports progress
 * to listeners through RequestManager's main-thread handler.
 */
public class Request implements Runnable {

    private Object result; //Reference to the result received from the HTTP request.
    private int errorCode; //Holds the error status code when an error is made.
    protected Class<?> parserClass; //Class to be parsed.
    /**
     * If the context is gone when run starts, every attempt fails with -1000, and the handler
     * drops this request's messages.
     */
    private WeakReference<Context> contextRef; //Reference to the holder object. Ensure to not preventing from being removed from RAM.
    private boolean cancelled, deferring; //Cancelling flag. Allows cancel pending requests. Flag to defer the dispatching of request messages to the handler.
    protected String url; //URL.
    protected Object tag; //Tag identifying the request.
    protected ResponseFormat format; // Format of the response. This flag determine how the result will be delivered.
    private Map<String, String> headers; //Headers.
    protected Map<String, String> params; //Parameters.
    private String body; //Body of the request.
    private Stack<Integer> pendingEvents = new Stack<Integer>(); //Pending events for deferred requests.
    private Exception error; //Error occurred.
	private Map<String, List<String>> responseHeaders; //Headers received from the HTTP request.
    private ResultTransformer transformer; //Transformer of the result of a Request.
    private int statusCode; //Status code from the HTTP request.
    private List<RequestListener> listeners = new ArrayList<RequestListener>(); //List of listeners of this request.
    private HttpMethod method; //Flag that determine the method of the request.
    protected File targetFile; //File object to write the received response.
    /**
     * Both timeouts are in milliseconds and apply to each attempt.
     */
    private int connectTimeout = 10000; //Timeout from trying to establish connection with the server.
    private int readTimeout = 5000; //Timeout from trying to get data from the server.
    /**
     * Null means a single attempt. Each entry adds one retry, slept before it; {1000, 2000} gives
     * up to three attempts.
     */
    private long[] retryDelays = null; //Delays(in milliseconds) for each retry.
    private int retryIndex = 0; //Retry counter.

    public enum HttpMethod {
        POST, GET, OPTIONS, HEAD, PUT, DELETE, TRACE
    }

    public enum ParserType {
        XML, JSON
    }

    public enum ResponseFormat {
        XML, JSON, BIT_MAP, DRAWABLE, INPUT_STREAM, NONE, FILE
    }

    public Request(Context context, String tag, String url, RequestListener listener) {
        this(context, tag, url, ResponseFormat.JSON, listener);
    }

    /**
     * Method defaults to GET and every request gets a form-urlencoded content type header, so
     * headers is never null when applied.
     */
    public Request(Context context, String tag, String url, ResponseFormat format, RequestListener listener) {
        if (listener != null) listeners.add(listener);
        this.tag = tag;
        this.url = url;
        this.method = HttpMethod.GET;
        this.contextRef = new WeakReference<Context>(context);
        this.format = format;
        this.cancelled = false;
        setHeader(HeaderName.ContentType, "application/x-www-form-urlencoded");
    }

    private void resetRetry() {
        retryIndex = 0;
    }

    /**
     * While deferring, event codes are kept on pendingEvents instead of reaching the handler.
     */
    private void postEvent(int what) {
        if (deferring) pendingEvents.push(what);
        else RequestManager.instance.sendMessage(what, this);
    }

    /**
     * Sleeps for the next delay and advances the index. An interrupt only shortens the wait; the
     * retry still happens.
     */
    private boolean sleepBeforeRetry() {
        boolean retryAvailable = retryDelays != null && retryIndex < this.retryDelays.length;
        if (retryAvailable) {
            try {
                Thread.sleep(this.retryDelays[retryIndex++]);
            } catch (InterruptedException e) {}

        }
        return retryAvailable;
    }

    private boolean retriesExhausted() {
        return retryDelays == null || retryIndex >= this.retryDelays.length;
    }

    /**
     * Error and code are stored before posting because the handler reads them from this request
     * later.
     */
    protected void notifyError(Object tag, Exception error, int errorCode) {
        this.errorCode = errorCode;
        this.error = error;
        postEvent(2);
    }

    protected void notifyFinish(Object tag) {
        postEvent(5);
    }

    protected void notifyHeaders(Map<String, List<String>> headerFields) {
        this.responseHeaders = headerFields;
        postEvent(4);
    }

    protected void notifyStatus(int statusCode) {
        this.statusCode = statusCode;
        postEvent(3);
    }

    protected void notifyStart() {
        postEvent(1);
    }

    protected void applyHeaders(HttpURLConnection conn) {
        for (String header : headers.keySet())
            conn.setRequestProperty(header,headers.get(header));
    }

    public void execute(Class<?> responseClass) {
        executeToFile(responseClass, null);
    }

    /**
     * Executes the request. This method is asynchronous. Call this method to execute the request.
     * @param responseClass Class to be parsed. This class determine how the request will parse the HTTP response.
     * @param destinationFile Existing file to which the raw response is also written; may be null.
     */
    public void executeToFile(Class<?> responseClass, File destinationFile) {
        // Clearing cancelled lets a cancelled request be executed again and deliver events.
        this.parserClass = responseClass;
        cancelled = false;
        this.targetFile = destinationFile;
        RequestManager.instance.submit(this);
    }

    /**
     * Set's the method. Defaults to GET.
     * @param method Method of the request.
     * @return Current Request instance.
     */
    public Request setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * Sets the type of response that will be expected.
     * @param format Type of the response.
     * @return Current Request instance.
     */
    public Request setFormat(ResponseFormat format) {
        this.format = format;
        return this;
    }

    /**
     * A body takes precedence over params; with neither, Content-Length is 0. Content is written
     * as UTF-8.
     */
    protected void writeBody(HttpURLConnection conn) throws Exception {
        if (this.params == null && this.body == null) {
            conn.setRequestProperty("Content-Length", String.valueOf(0));
        } else {
            String content = this.body;
            if (content == null)
                content = encodeParams(this.params);

            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        }
    }

    public Request addListener(RequestListener listener) {
        this.listeners.add(listener);
        return this;
    }

    /**
     * Allows add headers to the request.
     * @param name Name(HeaderName is accepted too) of the header.
     * @param value Value of the header.
     * @return Current Request instance.
     */
    public Request setHeader(HeaderName name, String value) {
        return putHeader(name.toString(), value);
    }

    /**
     * Allows add headers to the request.
     * @param name Name of the header.
     * @param value Value of the header.
     * @return Current Request instance.
     */
    public Request putHeader(String name, String value) {
        if (headers == null) headers = new HashMap<String, String>();
        headers.put(name, value);
        return this;
    }

    /**
     * Allows adding parameters to the request.
     * @param name Name of the parameter.
     * @param value Value of the parameter.
     * @return Current Request instance.
     */
    public Request putParam(String name, String value) {
        if (params == null) this.params = new HashMap<String, String>();
        params.put(name, value);
        return this;
    }

    /**
     * Disables HTTP keep-alive before Android 2.2.
     */
    @SuppressWarnings("deprecation")
    protected Request applyKeepAliveWorkaround() {
        // Build.VERSION.SDK is a string. The property is process-wide and affects every later
        // HttpURLConnection.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
            System.setProperty("http.keepAlive", "false");

        return this;
    }



    /**
     * Only the argument's nullity is checked; pairs come from this.params. Values are UTF-8
     * form-encoded, names are not, and null values are omitted: a="x y" gives a=x+y.
     */
    protected String encodeParams(Map<String, String> parameters) throws UnsupportedEncodingException {
        String encodedParameters = null;
        if (parameters != null) {
            Iterator<String> paramsNames = this.params.keySet().iterator();
            StringBuffer paramBuffer = new StringBuffer();

            int count = 0;
            while (paramsNames.hasNext()) {
                String paramName = paramsNames.next();
                String paramValue = this.params.get(paramName);

                if (paramValue != null) {
                    paramValue = URLEncoder.encode(paramValue, "UTF-8");
                    if (paramBuffer.length() > 0) paramBuffer.append("&");
                    paramBuffer.append(paramName);
                    paramBuffer.append("=");
                    paramBuffer.append(paramValue);
                }
                count++;
            }
            encodedParameters = paramBuffer.toString();
        }
        return encodedParameters;
    }

    public Context getContext() {
        return contextRef.get();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getError() {
        return error;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public List<RequestListener> getListeners() {
        return listeners;
    }


    @Override
    public void run() {
        boolean successful = false;
        Context c = contextRef.get();
        this.resetRetry();

        do {

            // A missing context or network counts as a failed attempt with code -1000 and is
            // retried like the others.
            if (c == null || !RequestManager.isNetworkAvailable(c))
                this.fail("Network not available", -1000);
            else {
                String fullUrl = url;
                notifyStart();
                HttpURLConnection conn = null;
                int responseCode = -1;
                InputStream inputStream;
                ByteArrayOutputStream baos;
                try {

                    applyKeepAliveWorkaround();
                    // GET sends params in the query string; only POST and PUT write a body.
                    if (method == HttpMethod.GET && params != null) fullUrl += "?" + encodeParams(params);
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    applyHeaders(conn);

                    conn.setDoInput(true);
                    // The enum constant's name is the HTTP method sent.
                    conn.setRequestMethod(String.valueOf(method));

                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);

                    switch (method) {
                        case  POST:
                        case PUT:
                            conn.setDoOutput(true);
                            writeBody(conn);
                            break;
                    }

                    // getHeaderFields waits for the response, so headers are reported before the
                    // status code.
                    this.notifyHeaders(conn.getHeaderFields());

                    responseCode = conn.getResponseCode();
                    this.notifyStatus(responseCode);

                    // Any status other than 200, including other 2xx codes, fails this attempt and
                    // is retried or reported with that code.
                    if (responseCode != HttpURLConnection.HTTP_OK)
                        throw new RuntimeException("Se ha obtenido un código de estado del servidor diferente al 200(código de OK)");

                    baos = new ByteArrayOutputStream();
                    inputStream = conn.getInputStream();


                    int readByte;
                    // The whole body is buffered so parsing and the file copy use the same bytes.
                    while((readByte = inputStream.read()) > -1) {
                        baos.write(readByte);
                    }

                    // FILE and NONE leave result unchanged.
                    switch (format) {
                        case XML:
                            result = new Persister().read(parserClass, new ByteArrayInputStream(baos.toByteArray()));
                            break;
                        case JSON:
                            result = new Gson().fromJson(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())), parserClass);
                            break;
                        case BIT_MAP:
                            result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                            break;
                        case DRAWABLE:
                            result = new BitmapDrawable(new ByteArrayInputStream(baos.toByteArray()));
                            break;
                        case INPUT_STREAM:
                            result = new ByteArrayInputStream(baos.toByteArray());
                            break;
                        case FILE:
                            break;
                        case NONE:
                            break;
                    }
                    // Success is posted before the file copy, so a failure while writing can still
                    // lead to an error event afterwards.
                    deliverResult(result);
                    successful = true;

                    // The file is written only if it already exists, and its contents are
                    // replaced.
                    if (targetFile != null && targetFile.exists()) {
                        byte[] buffer = new byte[1024];
                        OutputStream os = new FileOutputStream(targetFile);
                        try {
                            InputStream inputFile = new ByteArrayInputStream(baos.toByteArray());
                            int length;
                            while((length = inputFile.read(buffer)) > 0) {
                                os.write(buffer, 0, length);
                            }
                        } finally {
                            os.close();
                        }
                    }
                } catch (SocketTimeoutException stex) {
                    // Timeouts report -1001; other failures below report the received status, or
                    // -1 if none arrived.
                    failIfExhausted(stex, -1001);
                } catch (Exception ex) {
                    failIfExhausted(ex, responseCode);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        } while (sleepBeforeRetry() && !successful);

        // Finish is posted once per run, after the last attempt, whatever the outcome.
        notifyFinish(tag);
    }

    public Object getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public synchronized boolean isDeferred() {
        return deferring;
    }

    /**
     * Errors reach listeners only on the last attempt; earlier failures just lead to another try.
     */
    protected void failIfExhausted(Exception error, int responseCode) {
        if (retriesExhausted()) notifyError(tag, error, responseCode);
    }

    protected void fail(String msg, int errorCode) {
        failIfExhausted(new Exception(msg), errorCode);
    }

    /**
     * A transformer's output replaces the parsed result before listeners see it.
     */
    protected void deliverResult(Object result) {
        // Transform result if transformer is set.
        if (transformer != null) this.result = transformer.transform(result);
        postEvent(0);
    }
}
