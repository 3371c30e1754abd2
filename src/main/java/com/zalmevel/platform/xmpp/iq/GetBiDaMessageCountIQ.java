/*
 * Builds a ding-namespace request whose JSON body is copied key by key from a caller-supplied
 * string map. The constructor sets the packet id, keeps the map, takes the child XML from getBuf
 * and calls toXML, all inside one try block.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetBiDaMessageCountIQ extends BaseIQ {

	private Map<String, String> msgids;
	private String xmlString;

	public GetBiDaMessageCountIQ(Map<String, String> msgids) {

		// Any exception here is only printed. A failure before the assignment leaves xmlString
		// null, and getChildElementXML then returns null.
		try {
			setPacketID(StringUtils.getUid());
			this.msgids = msgids;
			xmlString = getBuf();
			toXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			Iterator<String> iterator = msgids.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = msgids.get(key);
				// putOpt drops entries whose value is null, so a map {a=1, b=null} yields
				// {"a":"1"}.
				jsonObject.putOpt(key, value);
			}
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
		return "http://zalmevel.com.cn/ding";
	}

}
