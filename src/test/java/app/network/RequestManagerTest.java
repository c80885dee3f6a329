/*
 * Checks that a Request lets go of its listener once it has finished. A listener is passed to a
 * request for port 1 of localhost, the test waits until onFinish has run once, and then keeps only
 * a weak reference; repeated garbage collection must then clear it.
 */
package app.network;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.StartHelper;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /** A screen waiting for its answer; it counts the finished requests. */
    static class Waiting implements RequestListener {
        /**
         * Only onFinish counts, so the wait ends whether the request fails or succeeds.
         */
        int finished;
        public void onStart(Request r) {}
        public void onHeaders(Request r, Map<String, List<String>> headers) {}
        public void onError(Request r, Exception error, int errorCode) {}
        public void onSuccess(Request r, Object result) {}
        public void onFinish(Request r) { finished++; }
        public void onStatusCode(Request r, int statusCode) {}
    }

    /**
     * The only strong reference to the listener is local here, so after the return only the
     * request can keep it reachable.
     */
    private static WeakReference<Waiting> finishedRequest() throws Exception {
        Waiting waiting = new Waiting();
        new Request(RuntimeEnvironment.getApplication(), "refused", "http://localhost:1/", waiting).execute(String.class);
        StartHelper.waitFor(() -> waiting.finished == 1);
        return new WeakReference<>(waiting);
    }

    @Test
    public void aFinishedRequestNoLongerHoldsItsListener() throws Exception {
        WeakReference<Waiting> gone = finishedRequest();
        // System.gc is only a hint, so it is retried up to 50 times, 20 ms apart.
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }
}
