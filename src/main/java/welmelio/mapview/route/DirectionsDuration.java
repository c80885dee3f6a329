/*
 * Duration in seconds with optional display text, falling back to an hours-and-minutes string.
 */
package welmelio.mapview.route;

public class DirectionsDuration {
    public final static String DEFAULT_TEXT = "%1$d h %2$d mins";
    private String text;
    private long value;

    public DirectionsDuration() {

    }

    public DirectionsDuration(long value){
        this.value = value;
    }

    public String getText() {
        if (text != null && !text.equals(""))
            return text;
        // Example: 5430 gives 1 hour and 90 % 60 = 30 minutes, so "1 h 30 mins"; leftover seconds
        // are dropped.
        long hours = value / 60 / 60;
        long mins = (value / 60) % 60;
        return "" + String.format(DEFAULT_TEXT, hours, mins);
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
