/*
 * Carries one alarm's camera, login and message values from the push path to the alarm screen. It
 * is Serializable so it can travel as an Intent extra, and its fields are fixed at construction.
 */
package vstc.AVANCA.bean.affair;

import java.io.Serializable;

/**
 * A sensor or lock alarm handed to LockAlarmActivity as its "alarm" extra.
 */
public class AlarmAffiar implements Serializable {
    private String uid;
    private String user;
    private String pwd;
    private String alert;
    private String time;
    /**
     * The alarm code, the same "dz" value that the push payload carries.
     */
    private String dz;

    public AlarmAffiar(String uid, String user, String pwd, String alert, String time, String dz) {
        this.uid = uid;
        this.user = user;
        this.pwd = pwd;
        this.alert = alert;
        this.time = time;
        this.dz = dz;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getAlert() {
        return alert;
    }

    public String getTime() {
        return time;
    }

    public String getDz() {
        return dz;
    }
}
