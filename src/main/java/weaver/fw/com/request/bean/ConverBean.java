package weaver.fw.com.request.bean;

/** The body of the scan convert request: the scanned content and the client type (3, Android). */
public class ConverBean {

    private String content;
    private int em_client_type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setEm_client_type(int em_client_type) {
        this.em_client_type = em_client_type;
    }
}
