/*
 * Remote user response: status, token, message and one user record under dataInfo. In that record,
 * custId is an int and every other field is a string, including sex, type, portrait URL, area and
 * three auth fields.
 */
package com.solvolia.zhenwang.model;

/**
 * 远程用户信息
 */
public class UserObj {
	public int resultStatus;
	public String customToken;

	public String resultMessage;
	public User dataInfo;
	public static class User {

		public String auth3;
		public String custSex;
		public String companyId;
		public String custType;
		public int custId;
		public String portraitUrl;
		public String buzScope;
		public String custArea;
		public String nickName;
		public String mobileNo;
		public String custName;
		public String auth2;
		public String auth1;
		public String custEmail;
		public String custAccount;// 微信账号

	}

}
