/*
 * Gson fills the private fields by name through reflection, so no constructor or setters are
 * needed; a key missing from the answer leaves 0 or null.
 */
package vstc.AVANCA.bean.results;

/**
 * One entry of a message's details, as the cloud API answers it (read with Gson).
 */
public class MessageDetails {
    private int id;
    private String title;
    private String content;
    private String createtime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
