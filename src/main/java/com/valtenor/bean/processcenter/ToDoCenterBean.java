package com.valtenor.bean.processcenter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToDoCenterBean {
    public String code;

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * totalSize is a primitive int, so a response without it reads as 0, and callers cannot tell
     * an absent count from a count of zero.
     */
    public int totalSize;

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * data stays null when the JSON omits it; getData returns that reference directly.
     */
    public List<DataBean> data;
    public ErrMsgBean errMsg;
    /**
     * Starts at -1L. When Gson builds this class through its implicit no-arg constructor and the
     * JSON has no extra key, the value stays -1. That separates an unset value from any value the
     * JSON supplied, unless the JSON itself sends -1.
     */
    public long extra = -1L;

    /**
     * The data part relies on List.toString, which calls toString on each DataBean in order.
     */
    @Override
    public String toString() {
        return "ToDoCenterBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", errMsg=" + errMsg +
                ", totalSize=" + totalSize +
                '}';
    }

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

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    /**
     * Serializable so that one item can be written through Java serialization. That also requires
     * CallbackBean to be Serializable, and a list field serializes only when its runtime class
     * does, such as the ArrayList the quickActions adapter builds.
     */
    public static class DataBean implements Serializable {
        public String createBy;
        public String id;
        public String docModule;
        /**
         * transExtInfo, generalExtInfo and extInfo are kept as raw strings; any structure inside
         * them is not parsed by this class.
         */
        public String transExtInfo;
        public String systemName;
        public String updateBy;
        public String docTime;
        public String silentApprovalFlag;
        public String createDate;
        public String instanceCode;
        public String docAuth;
        public String docNo;
        public String docAuthName;
        public String systemCode;
        public String updateDate;
        public String generalExtInfo;
        public String generalStatus;
        public String firstDoc;
        public String docTypeName;
        /**
         * taskType and readStatus are primitive ints, so a missing key reads as 0 rather than
         * null.
         */
        public int taskType;
        public String docTypeCode;
        public int readStatus;
        public String docModuleImgUrl;
        public String docDesc;
        public String docSubject;
        public String extInfo;
        public String instanceName;
        public String tips;
        public String docSubNo;
        /**
         * isSelect is an ordinary non-transient field, so Gson reads and writes it like the server
         * fields. Its accessors isSelect and setSelect follow the JavaBean boolean naming for a
         * property called select.
         */
        public boolean isSelect;
        public String receiveAccount;
        /**
         * The callback list keeps the order from the JSON and is null when the key is absent.
         */
        public List<CallbackBean> callback;

        @JsonAdapter(ToDoBeanQuickActionsTypeAdapter.class)
        public List<String> quickActions;


        /**
         * After reading JSON, this is null rather than an empty list when the value was null or an
         * empty string, so callers must check for null before iterating.
         */
        public List<String> getQuickActions() {
            return quickActions;
        }

        public void setQuickActions(List<String> quickActions) {
            this.quickActions = quickActions;
        }

        public String getReceiveAccount() {
            return receiveAccount;
        }

        public void setReceiveAccount(String receiveAccount) {
            this.receiveAccount = receiveAccount;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getDocModuleImgUrl() {
            return docModuleImgUrl;
        }

        public void setDocModuleImgUrl(String docModuleImgUrl) {
            this.docModuleImgUrl = docModuleImgUrl;
        }

        public String getDocSubNo() {
            return docSubNo;
        }

        public void setDocSubNo(String docSubNo) {
            this.docSubNo = docSubNo;
        }

        public String getTransExtInfo() {
            return transExtInfo;
        }

        public void setTransExtInfo(String transExtInfo) {
            this.transExtInfo = transExtInfo;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public String getDocDesc() {
            return docDesc;
        }

        public void setDocDesc(String docDesc) {
            this.docDesc = docDesc;
        }

        public String getDocSubject() {
            return docSubject;
        }

        public void setDocSubject(String docSubject) {
            this.docSubject = docSubject;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public String getGeneralExtInfo() {
            return generalExtInfo;
        }

        public void setGeneralExtInfo(String generalExtInfo) {
            this.generalExtInfo = generalExtInfo;
        }

        public String getFirstDoc() {
            return firstDoc;
        }

        public void setFirstDoc(String firstDoc) {
            this.firstDoc = firstDoc;
        }

        public String getDocTypeName() {
            return docTypeName;
        }

        public void setDocTypeName(String docTypeName) {
            this.docTypeName = docTypeName;
        }

        public String getGeneralStatus() {
            return generalStatus;
        }

        public void setGeneralStatus(String generalStatus) {
            this.generalStatus = generalStatus;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public String getDocModule() {
            return docModule;
        }

        public void setDocModule(String docModule) {
            this.docModule = docModule;
        }

        public String getSystemName() {
            return systemName;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getDocTime() {
            return docTime;
        }

        public void setDocTime(String docTime) {
            this.docTime = docTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSilentApprovalFlag() {
            return silentApprovalFlag;
        }

        public void setSilentApprovalFlag(String silentApprovalFlag) {
            this.silentApprovalFlag = silentApprovalFlag;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getInstanceCode() {
            return instanceCode;
        }

        public void setInstanceCode(String instanceCode) {
            this.instanceCode = instanceCode;
        }

        public String getDocAuth() {
            return docAuth;
        }

        public void setDocAuth(String docAuth) {
            this.docAuth = docAuth;
        }

        public String getDocNo() {
            return docNo;
        }

        public void setDocNo(String docNo) {
            this.docNo = docNo;
        }

        public String getDocAuthName() {
            return docAuthName;
        }

        public void setDocAuthName(String docAuthName) {
            this.docAuthName = docAuthName;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getSystemCode() {
            return systemCode;
        }

        public void setSystemCode(String systemCode) {
            this.systemCode = systemCode;
        }

        public String getDocTypeCode() {
            return docTypeCode;
        }

        public void setDocTypeCode(String docTypeCode) {
            this.docTypeCode = docTypeCode;
        }

        public List<CallbackBean> getCallback() {
            return callback;
        }

        public void setCallback(List<CallbackBean> callback) {
            this.callback = callback;
        }

        /**
         * Serializable so that the callback list inside a serialized DataBean can be written along
         * with it.
         */
        public static class CallbackBean implements Serializable {
            //{"parameter":"","type":"","url":""}
            public String parameter;
            public String type;
            public String url;

            public String getParameter() {
                return parameter;
            }

            public void setParameter(String parameter) {
                this.parameter = parameter;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Declares no fields, so Gson maps any errMsg object to an empty instance and drops its keys;
     * only whether errMsg was null or present can be told apart.
     */
    public static class ErrMsgBean {
    }


    // Serializes quick actions as a single comma-separated string and back
    public static class ToDoBeanQuickActionsTypeAdapter extends TypeAdapter<List<String>> {

        /**
         * A non-empty list is joined with commas, so ["a","b"] becomes "a,b". A null or empty list
         * writes JSON null, so an empty list reads back as null, not as an empty list. The format
         * assumes items contain no commas: an item "x,y" comes back as two items "x" and "y". A
         * null element is joined as the text "null".
         */
        @Override
        public void write(JsonWriter out, List<String> value) throws IOException {
            if (value != null && !value.isEmpty()) {
                String joinStr = String.join(",", value);
                out.value(joinStr);
            } else {
                out.nullValue();
            }
        }

        @Override
        public List<String> read(JsonReader in) throws IOException {
            // peek reads the token kind without consuming it. A NULL token must still be consumed
            // with nextNull so the reader moves past it.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.STRING) {
                String value = in.nextString();
                // TextUtils.isEmpty is true for both null and "", so an empty string yields null
                // instead of an empty list.
                if (!TextUtils.isEmpty(value)) {
                    List<String> list = new ArrayList<>();
                    // For example, "a,,b," splits to ["a","","b"] because String.split drops
                    // trailing empty strings, and the loop then removes the middle empty one,
                    // giving ["a","b"]. A leading comma, as in ",a", gives an empty first element
                    // that is also filtered out. Spaces are not trimmed, so "a, b" gives "a" and "
                    // b".
                    String[] split = value.split(",");
                    for (String item : split) {
                        if (!TextUtils.isEmpty(item)) {
                            list.add(item);
                        }
                    }
                    return list;
                }
            }

            return null;
        }

    }
}
