/*
 * Serializable response holder with a status code, a message, an allCouldLook string and a list of
 * CargoInfo entries.
 */
package com.solvolia.zhenwang.entity.demand;

import java.io.Serializable;
import java.util.List;

public class CargoBuyBean implements Serializable {

	public int resultStatus;

	public String resultMessage;

	public String allCouldLook;

	public List<CargoInfo> listData;

	/**
	 * Every field, including price, createTime and isMember, is kept as a String, so callers parse
	 * any numbers or flags themselves.
	 */
	public static class CargoInfo implements Serializable {
		public String id;
		public String metalstr;
		public String companyId;
		public String itemname;
		public String metalScope;
		public String productInfo;
		public String price;
		public String picUrls;
		public String contacts;
		public String phone;
		public String createTime;
		public String itemType;
		public String area;
		public String isMember;
		public String couldLook;

	}
}
