/*
 * Holds one approval record as plain string fields: the workflow node, the operation and its
 * receivers, the opinion as text, signature, voice and HTML, and who acted, where and when. Three
 * setters (node name, operation type and receivers) swap a value flagged by ActivityUtil.isNull
 * for a single space. Every other accessor stores or returns its field unchanged. Nothing is
 * shared between instances.
 */
package com.valtenor.bean;

import com.zalmevel.platform.util.ActivityUtil;

public class OptionApproveBean {
    private String nodeName;//节点名称
    private String nodeId;//节点id
    private String operateType;//操作类型
    private String receivedPersons;//接收人

    private String remark;//常用语
    private String handWrittenSign;//签
    private String speechAttachment;//语音信息

    /**
     * The three HTML fields are stored exactly as passed, and this bean does no escaping or
     * checking of the markup.
     */
    private String signDocHtmls;//正文html
    private String annexDocHtmls;//附件html
    private String remarkSign;//审批意见
    private String signWorkFlowHtmls;//流程html
    private String eletriSignature;//电子意见
    private String mobileSuffix;//移动端后缀
    private String operatorName;//操作人
    private String operatorId;//操作人id
    private String operatorDept;//操作部门
    /**
     * Date and time stay separate strings, and no format is parsed or enforced here.
     */
    private String operateDate;//操作日期
    private String operateTime;//操作时间
    private String remarkLocation;//操作地点

    /**
     * Defaults to null and is reached only through its getter and setter.
     */
    private String customSign;

    public String getRemarkLocation() {
        return remarkLocation;
    }

    public void setRemarkLocation(String remarkLocation) {
        this.remarkLocation = remarkLocation;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        // Stores a single space when ActivityUtil.isNull flags the argument, so getNodeName
        // returns that space rather than the flagged input; setOperateType and setReceivedPersons
        // follow the same rule.
        this.nodeName = ActivityUtil.isNull(nodeName) ? " " : nodeName;
    }

    public String getSignDocHtmls() {
        return signDocHtmls;
    }

    public void setSignDocHtmls(String signDocHtmls) {
        this.signDocHtmls = signDocHtmls;
    }

    public String getAnnexDocHtmls() {
        return annexDocHtmls;
    }

    public String getSignWorkFlowHtmls() {
        return signWorkFlowHtmls;
    }

    public void setSignWorkFlowHtmls(String signWorkFlowHtmls) {
        this.signWorkFlowHtmls = signWorkFlowHtmls;
    }

    public void setAnnexDocHtmls(String annexDocHtmls) {
        this.annexDocHtmls = annexDocHtmls;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }


    public String getSpeechAttachment() {
        return speechAttachment;
    }

    public void setSpeechAttachment(String speechAttachment) {
        this.speechAttachment = speechAttachment;
    }

    public String getEletriSignature() {
        return eletriSignature;
    }

    public void setEletriSignature(String eletriSignature) {
        this.eletriSignature = eletriSignature;
    }

    public String getMobileSuffix() {
        return mobileSuffix;
    }

    public void setMobileSuffix(String mobileSuffix) {
        this.mobileSuffix = mobileSuffix;
    }


    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperatorDept() {
        return operatorDept;
    }

    public void setOperatorDept(String operatorDept) {
        this.operatorDept = operatorDept;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    /**
     * Public field with no accessor: callers read and write it directly, and it is false until
     * set.
     */
    public boolean isChildShow;
    /**
     * Starts as "down" rather than null, so getFlagImage returns that until setFlagImage runs;
     * that setter stores whatever it receives, null included, with no space substitution.
     */
    private String flagImage = "down";

    public String getFlagImage() {
        return flagImage;
    }

    public void setFlagImage(String flagImage) {
        this.flagImage = flagImage;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        // Same substitution as setNodeName: a flagged operation type is kept as a single space.
        this.operateType = ActivityUtil.isNull(operateType) ? " " : operateType;
    }

    public String getReceivedPersons() {
        return receivedPersons;
    }

    public void setReceivedPersons(String receivedPersons) {
        // A flagged receivers value is likewise stored as a single space, so the getter returns "
        // " in that case.
        this.receivedPersons = ActivityUtil.isNull(receivedPersons) ? " " : receivedPersons;
    }

    public String getRemarkSign() {
        return remarkSign;
    }

    public void setRemarkSign(String remarkSign) {
        this.remarkSign = remarkSign;
    }

    public String getCustomSign() {
        return customSign;
    }

    public void setCustomSign(String customSign) {
        this.customSign = customSign;
    }
}
