// Stand-in for Google Tag Manager's Container (Play Services runs only on a phone).
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the function-call callbacks the code registers; no tag rules run here to call them.
 */
public final class Container {
    private final String containerId;
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container(String containerId) {
        this.containerId = containerId;
    }

    public void registerFunctionCallMacroCallback(String name, FunctionCallMacroCallback callback) {
        macroCallbacks.put(name, callback);
    }

    public void registerFunctionCallTagCallback(String name, FunctionCallTagCallback callback) {
        tagCallbacks.put(name, callback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
