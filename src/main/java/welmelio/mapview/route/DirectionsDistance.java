/*
 * Distance with optional display text; without that text, value is shown as kilometres.
 */
package welmelio.mapview.route;

public class DirectionsDistance {
    public final static String DEFAULT_TEXT = "%1$.2f km";
    private String text;
    private long value;

    public DirectionsDistance() {

    }

    public DirectionsDistance(long value){
        this.value = value;
    }

    public String getText() {
        if (text != null && !text.equals(""))
            return text;
        // Example: value 1234 gives "1.23 km", using the default locale's decimal separator.
        return "" + String.format(DEFAULT_TEXT, value / 1000.0);
    }

    public long getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
