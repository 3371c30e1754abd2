/*
 * Builds a request packet that deletes a whole group under the group namespace. The constructor
 * stores the group id, then takes its child XML from getBuf, which getChildElementXML returns as
 * is; getQuery supplies the JSON body with the deleteGroup method.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class DisbandGroupIQ extends BaseIQ {

	private String xmlString;
	private String groupId;

	public DisbandGroupIQ(String groupId) {
		setPacketID(ActivityUtil.getUid());
		this.groupId = groupId;
		this.xmlString=getBuf();
		toXML();
	}

	@Override
	public CharSequence getChildElementXML() {
		return xmlString;
	}

	@Override
	public String getQuery() {
		JSONObject customDetail = new JSONObject();
		try {
			customDetail.putOpt("method", "deleteGroup");
			customDetail.putOpt("groupId", groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customDetail.toString();
	}

	@Override
	public String getXmlns() {
		return "http://zalmevel.com.cn/group";
	}

}
