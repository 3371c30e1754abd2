package weaver.fw.com.bean;

/**
 * The answer of the enterprise search to a chat question, read with Gson; data is also kept as the
 * extra of the hint message.
 */
public class ESearchResult {

    private ESearchData data;

    public ESearchData getData() {
        return data;
    }

    public void setData(ESearchData data) {
        this.data = data;
    }

    public static class ESearchData {

        private int total;
        private String msgId;
        private String question;
        private String view;
        private String reqType;
        private String alert_title;
        private String icon_url;
        private int automaticSwitch;
        private String automaticTitle;
        private String automaticContent;
        private String automaticContentColor;
        private String automaticImage;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getReqType() {
            return reqType;
        }

        public void setReqType(String reqType) {
            this.reqType = reqType;
        }

        public String getAlert_title() {
            return alert_title;
        }

        public void setAlert_title(String alert_title) {
            this.alert_title = alert_title;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getAutomaticSwitch() {
            return automaticSwitch;
        }

        public void setAutomaticSwitch(int automaticSwitch) {
            this.automaticSwitch = automaticSwitch;
        }

        public String getAutomaticTitle() {
            return automaticTitle;
        }

        public void setAutomaticTitle(String automaticTitle) {
            this.automaticTitle = automaticTitle;
        }

        public String getAutomaticContent() {
            return automaticContent;
        }

        public void setAutomaticContent(String automaticContent) {
            this.automaticContent = automaticContent;
        }

        public String getAutomaticContentColor() {
            return automaticContentColor;
        }

        public void setAutomaticContentColor(String automaticContentColor) {
            this.automaticContentColor = automaticContentColor;
        }

        public String getAutomaticImage() {
            return automaticImage;
        }

        public void setAutomaticImage(String automaticImage) {
            this.automaticImage = automaticImage;
        }
    }
}
