/*
 * Builds an IQ packet whose child element is a query, in a fixed history-item namespace, that
 * wraps a JSON object holding the message ids. The XML string is assembled once in the
 * constructor, and getChildElementXML returns it.
 */
package com.zalmevel.platform.xmpp.iq;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class getReplyMessageIQ extends BaseIQ {
	private String xmlString;
	
	private List<String> msgIds;
	
	public getReplyMessageIQ(List<String> msgIds){
		setPacketID(ActivityUtil.getUid());
		this.msgIds = msgIds;
		// Must run after msgIds is assigned, because getQuery reads that field while the prefix is
		// built.
		StringBuilder xmlPrefixBuilder = new StringBuilder("<query xmlns=\"" + getXmlns() + "\">");
		xmlPrefixBuilder.append(getQuery());
		xmlPrefixBuilder.append("</query>");
		xmlString = xmlPrefixBuilder.toString();
		toXML();
	}

	@Override
	public String getQuery() {
		JSONObject obj = new JSONObject();
		try {
			// The ids are joined with commas into one string. A null list throws inside the try,
			// the error is printed, and the query becomes an empty object.
			obj.putOpt("msgIds", StringUtils.join(msgIds.toArray(), ","));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// obj is always a JSONObject here, so the instrumented toString branch is the one that
		// runs.
		return (!(obj instanceof JSONObject)) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj);
	}

	@Override
	public CharSequence getChildElementXML() {
		return xmlString;
	}

	@Override
	public String getXmlns() {
		return "http://zalmevel.com.cn/historyitem";
	}

}
