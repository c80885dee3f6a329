package com.framework.library.translation;

/**
 * Translates text references. The app ships no translation tables, so a reference is its own
 * text and automatic translation is off.
 */
public class TranslationManager {

    private static final TranslationManager INSTANCE = new TranslationManager();

    public static TranslationManager getInstance() {
        return INSTANCE;
    }

    public boolean isAutoTranslationEnabled() {
        return false;
    }

    public String translate(String reference) {
        return reference;
    }
}
