/*
 * Serializable so it can be put in an Intent extra; both values are fixed by the constructor and
 * only read afterwards.
 */
package vstc.AVANCA.bean.results;

import java.io.Serializable;

/**
 * A received alarm push: the camera uid it came from and the alert text shown for it.
 */
public class PushBean implements Serializable {
    private String uid;
    private String alert_body;

    public PushBean(String uid, String alert_body) {
        this.uid = uid;
        this.alert_body = alert_body;
    }

    public String getUid() {
        return uid;
    }

    public String getAlert_body() {
        return alert_body;
    }
}
