package weaver.fw.com.scanning;

import java.io.Serializable;

/**
 * The answer of /emp/api/scan/client/action/convert: what to do with a scanned code.
 */
public class ScanResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errcode;
    private String errmsg;
    /** The DealFactory action: 0 default, 1 open the address, 5 business card, others show the content. */
    private int action_type;
    private String action_setting;
    private int close_scan;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getAction_type() {
        return action_type;
    }

    public String getAction_setting() {
        return action_setting;
    }

    public int getClose_scan() {
        return close_scan;
    }
}
