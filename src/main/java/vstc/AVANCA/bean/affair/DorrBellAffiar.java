/*
 * Holds one doorbell event's camera id, login and event values, fixed at construction. It is
 * Serializable, so the doorbell screen receives them whole in one Intent extra.
 */
package vstc.AVANCA.bean.affair;

import java.io.Serializable;

/**
 * A doorbell event handed to DoorBellAlarmActivity as its "doorbell" extra.
 */
public class DorrBellAffiar implements Serializable {
    private String cid;
    private String user;
    private String pwd;
    /**
     * The event name; DemoIntentService sends "D1" and "D1-alarm" events to the doorbell screen.
     */
    private String event;
    private String did;
    private String label;

    public DorrBellAffiar(String cid, String user, String pwd, String event, String did, String label) {
        this.cid = cid;
        this.user = user;
        this.pwd = pwd;
        this.event = event;
        this.did = did;
        this.label = label;
    }

    public String getCid() {
        return cid;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getEvent() {
        return event;
    }

    public String getDid() {
        return did;
    }

    public String getLabel() {
        return label;
    }
}
