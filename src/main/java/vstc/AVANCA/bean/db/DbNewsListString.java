/*
 * Wraps one string; the empty constructor lets the database layer create the object before filling
 * the field.
 */
package vstc.AVANCA.bean.db;

/**
 * The stored list of message ids, as one string; stored by MyDBUtils.
 */
public class DbNewsListString {
    private String ids;

    public DbNewsListString() {
    }

    public DbNewsListString(String ids) {
        this.ids = ids;
    }
}
