/*
 * The empty constructor is for the database layer; getId returns msgId, so callers see the message
 * id under the shorter name.
 */
package vstc.AVANCA.bean.results;

/**
 * A message summary; stored by MyDBUtils with its columns msgId and createtime.
 */
public class RsNewsSummary {
    private int msgId;
    private String createtime;

    public RsNewsSummary() {
    }

    public RsNewsSummary(int msgId, String createtime) {
        this.msgId = msgId;
        this.createtime = createtime;
    }

    public int getId() {
        return msgId;
    }

    public String getCreatetime() {
        return createtime;
    }
}
