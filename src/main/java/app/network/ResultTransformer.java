package app.network;

/**
 * Interface that allows transforming intermediate results of requests.
 */
public interface ResultTransformer {

    /**
     * Transforms intermediate results of requests.
     * @param result Result from a request.
     * @return Transformed result from request.
     */
    public Object transform(Object result);

}
