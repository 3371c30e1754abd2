/*
 * Builds a request packet asking for read information on a set of messages. The constructor stores
 * the ids, takes the child XML from getBuf and caches it for getChildElementXML; getQuery supplies
 * the JSON body.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class GetMessageReadInfoIQ extends BaseIQ {

	private List<String> msgids;
	private String xmlString;

	public GetMessageReadInfoIQ(List<String> msgids) {
		setPacketID(StringUtils.getUid());
		this.msgids = msgids;
		xmlString = getBuf();
		toXML();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getChildElementXML()
	 */
	@Override
	public CharSequence getChildElementXML() {
		return xmlString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getQuery()
	 */
	@Override
	public String getQuery() {
		JSONObject jsonObject = new JSONObject();
		try {

			// Unlike GetMessageReadCountIQ, the ids are joined by StringUtils.join with a comma
			// into one msgids value. A null list throws, the catch prints the error and the body
			// stays {}.
			jsonObject.putOpt("msgids", StringUtils.join(msgids.toArray(), ","));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmevel.platform.xmpp.iq.BaseIQ#getXmlns()
	 */
	@Override
	public String getXmlns() {
		return "http://zalmevel.com.cn/getMsgReadInfo";
	}

}
