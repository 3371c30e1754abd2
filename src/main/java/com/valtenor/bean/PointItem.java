/*
 * Serializable location record whose coordinates, organisation and address are all unchecked
 * strings.
 */
package com.valtenor.bean;

import java.io.Serializable;

public class PointItem implements Serializable {
	public String longitude;
	public String latitude;
	public String orgId;
	public String orgName;
	public String addr;
	public String id;
	public String name;
}
