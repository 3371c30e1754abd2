package weaver.fw.com.bean;

/**
 * The "throughsetting" of the server config, read with Gson.
 */
public class OuterBean {

    private String throughkey;

    public String getThroughkey() {
        return throughkey;
    }

    public void setThroughkey(String throughkey) {
        this.throughkey = throughkey;
    }
}
