/*
 * Holds three values set once by the constructor; only date and hasData have getters.
 */
package vstc.AVANCA.bean;

/**
 * A day of the cloud-storage calendar: its date text, whether it holds data, whether it is chosen.
 */
public class CloudDate {
    /**
     * The text is kept as the caller formatted it; nothing here parses it.
     */
    private String date;
    private boolean hasData;
    private boolean selected;

    public CloudDate(String date, boolean hasData, boolean selected) {
        this.date = date;
        this.hasData = hasData;
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public boolean isHasData() {
        return hasData;
    }
}
