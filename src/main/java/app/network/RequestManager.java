/*
 * Runs Request objects on a shared thread pool sized from PoolConfig and relays their progress to
 * listeners on the main thread. submit hands a request to the executor and records its Future and
 * its context class name, and afterExecute removes those records when the task ends. Worker
 * threads call sendMessage with an event code, and MainHandler turns each code into the matching
 * RequestListener callback.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public enum RequestManager {
    instance;

    private MainHandler handler;

    class RequestExecutor extends ThreadPoolExecutor {

        /**
         * Guarded by pauseLock; while it is true, beforeExecute waits on resumeCondition, so a
         * signal on that condition is needed before workers go on.
         */
        private boolean paused;
        private ReentrantLock pauseLock = new ReentrantLock();
        private Condition resumeCondition = pauseLock.newCondition();
        /**
         * Keyed by the Future from submit, which is the FutureTask the pool actually runs, so
         * afterExecute can find the Request from its Runnable argument.
         */
        Map<Future<?>, Request> futureRequests = new HashMap<Future<?>, Request>();
        private List<Runnable> runningTasks = new ArrayList<Runnable>();

        public RequestExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
        }

	    @Override
	    protected void afterExecute(Runnable r, Throwable t) {
	    	super.afterExecute(r, t);
	    	pauseLock.lock();
	    	try {
	    		runningTasks.remove(r);
	    	} finally {
	    		pauseLock.unlock();
	    	}
	    	// A finished request is forgotten, so it and its listeners can be collected.
	    	synchronized (RequestManager.this) {
	    		// Holds the enum instance's monitor, the same one the synchronized submit uses, so
	    		// these maps are not changed during a submission.
	    		Request request = futureRequests.remove(r);
	    		requestFutures.remove(request);
	    		for (List<Request> requests : requestsByName.values()) requests.remove(request);
	    	}
	    }

	    @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            pauseLock.lock();
            try {
                while (paused) resumeCondition.await();
                runningTasks.add(r);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; the task then runs without being added to
                // runningTasks.
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }
        }

        @Override
        public Future<?> submit(Runnable task) {
            Future<?> f = super.submit(task);
            futureRequests.put(f, (Request) task);
            return f;
        }
    }

    /**
     * With the defaults, two requests run on core threads, the next 50 wait in the queue, further
     * ones get extra threads up to 10, and beyond that submit throws RejectedExecutionException.
     * Extra threads end after one idle second.
     */
    private RequestExecutor executor = new RequestExecutor(
                                            PoolConfig.corePoolSize,
                                            PoolConfig.maxPoolSize,
                                            1000L,
                                            TimeUnit.MILLISECONDS,
                                            new ArrayBlockingQueue<Runnable>(PoolConfig.queueCapacity));

    private Map<Runnable, Future<?>> requestFutures = new HashMap<Runnable, Future<?>>();
    private Map<String, List<Request>> requestsByName = new HashMap<String, List<Request>>();

    private RequestManager() {
        handler = new MainHandler(Looper.getMainLooper());
    }

    static class MainHandler extends Handler {

        private Stack<Message> pendingMessages = new Stack<Message>();

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Request request = (Request) msg.obj;
            if (request.isCancelled() || request.getContext() == null) return; //Ignore cancelled requests and requests whose context is gone.

            if (request.isDeferred()) {
                // A copy is kept because the Looper recycles msg once handleMessage returns.
                pendingMessages.push(Message.obtain(msg));
                return;
            }

            // Codes match Request.postEvent; one Looper handles them in posting order, so
            // listeners see start, headers and status before success or error, and finish last.
            switch (msg.what) {
                case 0: //onSuccess
                    for (RequestListener l : request.getListeners())
                        l.onSuccess(request, request.getResult());
                    break;
                case 1: //onStart
                    for (RequestListener l : request.getListeners())
                        l.onStart(request);
                    break;
                case 2: //onError
                    for (RequestListener l : request.getListeners())
                        l.onError(request, request.getError(), request.getErrorCode());
                    break;
                case 5: //onFinish
                    for (RequestListener l : request.getListeners())
                        l.onFinish(request);
                    break;
                case 4: //onHeaders
                    for (RequestListener l : request.getListeners())
                        l.onHeaders(request, request.getResponseHeaders());
                    break;
                case 3: //onStatusCode
                    for (RequestListener l : request.getListeners())
                        l.onStatusCode(request, request.getStatusCode());
                    break;
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Request.run reports error code -1000 when this returns false.
        if (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected())
            return true;
        return false;
    }

    public synchronized void submit(Request r) {
        // If the pool is saturated, executor.submit throws before anything is recorded.
        requestFutures.put(r, executor.submit(r));
        String clazz = r.getContext().getClass().getName();
        List<Request> requests = requestsByName.get(clazz);

        if (requests == null) requests = new ArrayList<Request>();
        requests.add(r);

        requestsByName.put(clazz, requests);
    }

    public void sendMessage(int what, Request request) {
        handler.obtainMessage(what, request).sendToTarget();
    }

}
