/*
 * Builds a request packet that leaves a group under the group namespace. The group id is stored
 * before getBuf is called, and the resulting string is kept in xmlString for getChildElementXML.
 * getQuery supplies a JSON body holding the exitGroup method and the group id.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class ExitGroupIQ extends BaseIQ {

	private String groupId;
	private String xmlString;

	public ExitGroupIQ(String groupId) {
		setPacketID(ActivityUtil.getUid());
		this.groupId = groupId;
		xmlString=getBuf();
		toXML();
	}

	/* (non-Javadoc)
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getChildElementXML()
	 */
	@Override
	public CharSequence getChildElementXML() {
		return xmlString;
	}

	/* (non-Javadoc)
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getQuery()
	 */
	@Override
	public String getQuery() {
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.putOpt("method", "exitGroup");
			jsonObject.putOpt("groupId", groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/* (non-Javadoc)
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getXmlns()
	 */
	@Override
	public String getXmlns() {
		return "http://zalmevel.com.cn/group";
	}

}
