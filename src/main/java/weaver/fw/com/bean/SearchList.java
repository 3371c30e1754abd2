package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * One micro search of a tenant: the agent it opens, its name, description and icon.
 */
public class SearchList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String agentid;
    private String name;
    private String description;
    private Logo logo;

    public String getAgentid() {
        return agentid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Logo getLogo() {
        return logo;
    }

    public static class Logo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String media_id;
        private String img_url;
        private String show_name;
        private String show_color;

        public String getMedia_id() {
            return media_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getShow_name() {
            return show_name;
        }

        public String getShow_color() {
            return show_color;
        }
    }
}
