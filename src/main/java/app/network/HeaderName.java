package app.network;

/**
 * Names of the HTTP headers that requests set through setHeader.
 */
public enum HeaderName {
    ContentType("Content-Type");

    private final String name;

    HeaderName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
