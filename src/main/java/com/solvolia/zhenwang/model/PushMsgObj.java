/*
 * Push message response; both the envelope and each message are Serializable. Each message has a
 * title, text, read flag and creation time as strings, plus a numeric dataId.
 */
package com.solvolia.zhenwang.model;

import java.io.Serializable;
import java.util.List;

public class PushMsgObj implements Serializable {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息
	public List<PushMsg> listData;

	public static class PushMsg implements Serializable {
		public String title;
		public String context;
		public String isread;
		public String createtime;
		public int dataId;

	}

}
