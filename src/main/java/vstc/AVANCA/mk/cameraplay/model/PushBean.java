/*
 * Immutable camera login for a push: the constructor sets uid, user and pwd once, getters read
 * them, and being Serializable lets it travel inside an Intent extra.
 */
package vstc.AVANCA.mk.cameraplay.model;

import java.io.Serializable;

/**
 * The camera a push asks to play live: its uid and the login that opens its stream. Handed to
 * PushPlayAcitvity as the "pushBean" extra or through its update handler.
 */
public class PushBean implements Serializable {
    private String uid;
    private String user;
    private String pwd;

    public PushBean(String uid, String user, String pwd) {
        this.uid = uid;
        this.user = user;
        this.pwd = pwd;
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
}
