package app.config;

public final class LogConfig {
    public static final String TAG = "DirectSeguros";
}
