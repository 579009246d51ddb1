/*
 * Holds one account's login session values and account status flags, and implements Serializable.
 * Every value is set once through the constructor and read back through getters, since no setters
 * exist. check() decides whether every session value is present, and block() reads the three
 * status flags.
 */
package ai.cyvato.dh_live.bean.live;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the default one is computed from the class
 * shape and adding or removing fields changes it.
 */
public class DYLocalLiveSessionInfo implements Serializable {
    /**
     * sid_guard
     * uid_tt
     * uid_tt_ss
     * sid_tt
     * sessionid
     * sessionid_ss
     * user_id
     * user_id_str
     */
    private String sid_guard;
    private String uid_tt;
    private String uid_tt_ss;
    private String sid_tt;
    private String sessionid;
    private String sessionid_ss;
    private long user_id;
    private String user_id_str;
    /**
     * is_blocked, is_blocking and vcd_account are read only by block() and the getters; check()
     * ignores them.
     */
    private int is_blocked;
    private int is_blocking;
    private String mobile;
    private int vcd_account;

    /**
     * The parameter order differs from the field order: vcd_account comes before mobile here.
     * Callers passing positional values must follow this order, or mobile lands in the wrong slot.
     */
    public DYLocalLiveSessionInfo(String sid_guard, String uid_tt, String uid_tt_ss, String sid_tt,
                                  String sessionid, String sessionid_ss, long user_id, String user_id_str,
                                  int is_blocked, int is_blocking, int vcd_account, String mobile) {
        this.sid_guard = sid_guard;
        this.uid_tt = uid_tt;
        this.uid_tt_ss = uid_tt_ss;
        this.sid_tt = sid_tt;
        this.sessionid = sessionid;
        this.sessionid_ss = sessionid_ss;
        this.user_id = user_id;
        this.user_id_str = user_id_str;
        this.is_blocked = is_blocked;
        this.is_blocking = is_blocking;
        this.vcd_account = vcd_account;
        this.mobile = mobile;
    }

    //是否被封号
    public boolean block() {
        // Needs both conditions. Either block flag must be nonzero, and vcd_account must also be
        // nonzero. For example, is_blocked=1, is_blocking=0, vcd_account=0 gives false, while the
        // same flags with vcd_account=1 give true.
        return (is_blocked != 0 || is_blocking != 0) && vcd_account != 0;
    }

    public boolean check() {
        // TextUtils.isEmpty treats both null and "" as empty, so every string must hold at least
        // one character and user_id must be positive. For example, user_id 0 or a null mobile
        // makes the whole check false.
        return !TextUtils.isEmpty(sid_guard) && !TextUtils.isEmpty(uid_tt) && !TextUtils.isEmpty(uid_tt_ss) &&
                !TextUtils.isEmpty(sid_tt) && !TextUtils.isEmpty(sessionid) && !TextUtils.isEmpty(sessionid_ss)
                && user_id > 0 && !TextUtils.isEmpty(user_id_str)&&!TextUtils.isEmpty(mobile);
    }

    public String getSid_guard() {
        return sid_guard;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public int getIs_blocking() {
        return is_blocking;
    }

    public String getUid_tt() {
        return uid_tt;
    }

    public String getUid_tt_ss() {
        return uid_tt_ss;
    }

    public String getSid_tt() {
        return sid_tt;
    }

    public int getVcd_account() {
        return vcd_account;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSessionid_ss() {
        return sessionid_ss;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_id_str() {
        return user_id_str;
    }

    @Override
    public String toString() {
        // Lists every session value except vcd_account, so that flag is not visible in this
        // output.
        return "DYLocalLiveSessionInfo{" +
                "id_guard='" + sid_guard + '\'' +
                ", uid_tt='" + uid_tt + '\'' +
                ", uid_tt_ss='" + uid_tt_ss + '\'' +
                ", sid_tt='" + sid_tt + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", sessionid_ss='" + sessionid_ss + '\'' +
                ", user_id=" + user_id +
                ", user_id_str='" + user_id_str + '\'' +
                ", is_blocked=" + is_blocked +
                ", is_blocking=" + is_blocking +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
