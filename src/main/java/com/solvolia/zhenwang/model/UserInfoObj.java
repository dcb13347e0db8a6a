package com.solvolia.zhenwang.model;

/**
 * 用户普通信息
 */

public class UserInfoObj {
	public int resultStatus;
	/**
	 * The token is returned beside the user info, not inside it.
	 */
	public String customToken;

	public String resultMessage;
	public UserInfo customInfo;

	public static class UserInfo {
		public String auth3;
		/**
		 * Sex and user type are coded strings, e.g. "1" male and "2" female.
		 */
		public String custSex;// 性别 男1女2
		public String companyId;
		public String custType;// 企业用户 企业用户1, 普通用戶0
		public String custId;
		public String portraitUrl;// 头像
		public String buzScope;// 商圈
		public String custArea;
		/**
		 * "1" marks a lifetime member and "0" a non-member.
		 */
		public String isMember;//终身会员 1是，0否

		public String nickName;// 昵称
		public String mobileNo;// 手机号
		public String custName;// 姓名
		public String auth2;
		public String auth1;
		public String custEmail;// 邮箱
		public String custAccount;// 微信账号

	}

}
