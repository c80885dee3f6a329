// Stand-in for Google Tag Manager's Container (Play Services runs only on a phone).
package com.google.android.gms.tagmanager;

import java.util.Map;

/**
 * No tag rules run here to call the function-call callbacks the code registers, so they are not kept.
 */
public final class Container {

    Container() {
    }

    public void registerFunctionCallMacroCallback(String name, FunctionCallMacroCallback callback) {
    }

    public void registerFunctionCallTagCallback(String name, FunctionCallTagCallback callback) {
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
