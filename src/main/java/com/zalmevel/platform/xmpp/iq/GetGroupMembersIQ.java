/*
 * Builds a group-namespace request that lists the members of a group. The group id is stored
 * first, then getBuf supplies the child XML that getChildElementXML returns unchanged.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class GetGroupMembersIQ extends BaseIQ {

	private String groupId;
	private String xmlString;

	public GetGroupMembersIQ(String groupId) {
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
			
			// Only groupId is sent, with no method key, unlike the other group requests here. A
			// null id makes the body {}.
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
