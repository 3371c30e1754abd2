package com.valtenor.bean.discover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One advertisement slot of the discover page: its type (1 floating, 2 banner, 4 operation, 5 birthday)
 * and its adverts. Gson fills the fields from the server's advertisement list.
 */
public class DiscoverAdvertisementsDto implements Serializable {
    private int ad_type;
    private List<AdListBean> ad_list = new ArrayList<>();

    public int getAd_type() {
        return ad_type;
    }

    public List<AdListBean> getAd_list() {
        return ad_list == null ? new ArrayList<AdListBean>() : ad_list;
    }

    public static class AdListBean implements Serializable {
        private int id;
        private String title;
        private String ad_url;
        private String ad_link;
        private String djs;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /** The picture of the advert. */
        public String getAd_url() {
            return ad_url;
        }

        /** The page the advert opens. */
        public String getAd_link() {
            return ad_link;
        }

        /** The countdown text of the advert. */
        public String getDjs() {
            return djs;
        }
    }
}
