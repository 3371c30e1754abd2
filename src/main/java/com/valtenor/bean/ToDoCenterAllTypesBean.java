package com.valtenor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The category groups of /workflowBatchOperation/queryDocModule: each group (DataBean) holds its document
 * types (DocTypesBean). Fields are public as the list pages fill them directly.
 */
public class ToDoCenterAllTypesBean implements Serializable {
    public String code;
    public List<DataBean> data;
    public ErrMsgBean errMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ErrMsgBean getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(ErrMsgBean errMsg) {
        this.errMsg = errMsg;
    }

    public static class DataBean implements Serializable {
        /** Index of the group in the server's list. */
        public int id;
        public String name;
        public String icon;
        public List<DocTypesBean> docTypes;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<DocTypesBean> getDocTypes() {
            return docTypes;
        }

        public static class DocTypesBean implements Serializable {
            /** Index of the group this type came from. */
            public int outId;
            public String code;
            public String name;

            public int getOutId() {
                return outId;
            }

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }

    /** The "errMsg" object; the pages only keep it. */
    public static class ErrMsgBean implements Serializable {
    }
}
