package app.network;

/**
 * These values are read once, when RequestManager creates its executor; later changes do not
 * resize the pool.
 */
public class PoolConfig {

    /**
     * Maximum number of threads that the request handler may spawn. Defaults to 10.
     */
    public static int maxPoolSize = 10;

    /**
     * Core number of threads kept by the request handler. Defaults to 2.
     */
    public static int corePoolSize = 2;

    /**
     * Number of queued requests that will wait for threads availability. Defaults to 50.
     */
    public static int queueCapacity = 50;

}
