/*
 * Null and equality checks that throw exceptions whose stack traces are trimmed so they begin at
 * the code that called into this class. Both throwing paths create the exception, then pass it
 * through d, which calls e with this class's name as the pivot. A failed c goes through f, which
 * reads the current thread's stack to name the calling method.
 */
package kotlin.c.a;

import java.util.Arrays;

/**
 * Equality and null checks.
 */
public class b_2 {
    private b_2() {
    }

    /**
     * Returns true if both values are null or equal.
     */
    public static boolean a(Object expected, Object actual) {
        // Null-safe equality: two nulls are equal, and a null expected never equals a non-null
        // actual.
        return expected == null ? actual == null : expected.equals(actual);
    }

    /**
     * Throws a {@link IllegalStateException} with message if param is null.
     */
    public static void b(Object param, String message) {
        if (param == null) {
            IllegalStateException exception = new IllegalStateException(message + " must not be null");
            throw d(exception);
        }
    }

    public static void c(Object param, String paramName) {
        if (param == null) {
            f(paramName);
        }
    }

    private static <T extends Throwable> T d(T throwable) {
        return e(throwable, b_2.class.getName());
    }

    /**
     * The loop keeps the last frame whose class equals pivot, and everything up to and including
     * it is cut. For an exception created in f and reached through c, the trace [b_2.f, b_2.c,
     * Caller.x] has its last match at index 1, so it becomes [Caller.x]. With no match, pivotIndex
     * stays -1, nothing is removed and the full trace is kept.
     */
    static <T extends Throwable> T e(T throwable, String pivot) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int pivotIndex = -1;

        for (int i = 0, size = stackTrace.length; i < size; i++) {
            if (pivot.equals(stackTrace[i].getClassName())) {
                pivotIndex = i;
            }
        }

        int elementsToRemove = pivotIndex + 1;
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, elementsToRemove, stackTrace.length));
        return throwable;
    }

    private static void f(String paramName) {
        // Takes the frame at a fixed depth of 3 in the current thread's stack, which this code
        // relies on to be the method that called c, so f must be reached only through c.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

        String method = caller.getClassName() + "." + caller.getMethodName();
        IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: " +
                "method " + method + ", parameter " + paramName);
        throw d(exception);
    }
}
