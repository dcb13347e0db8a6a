package com.solvolia.zhenwang.entity.homepager;

import java.io.Serializable;

/**
 * Serializable holder of seven string fields for one news entry, with no behavior.
 */
public class TradeNewsEntity implements Serializable {

	public String createTime;
	public String newsInfo;
	public String itemname;
	public String picUrl;
	public String creator;
	public String viewTimes;
	public String id;
}
