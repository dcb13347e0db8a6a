package com.solvolia.zhenwang.model;

import java.util.List;

public class CompanyObj {

	/**
	 * Fields mirror the company JSON keys; names must match for Gson mapping.
	 */
	public String buzScope;// 经营范围
	public String linkman;// 联系人
	public String companyName;// 公司名称
	public String address;// 公司地址
	public String area;// 公司所在地
	public String companyUrl;// 公司主页
	public String phone;// 电话
	public String regTime;// 注册时间
	public String companySize;// 公司规模
	public String productType;// 产品销售对象
	/**
	 * Holds the ids as one string, not a list.
	 */
	public String metalids;// 经营品种ID
	public String itemid;

	public String buzMian;// 主营业务
	public String regCapital;// 注册资金
	public String certification;// 公司认证
	/**
	 * Only the album arrives as a list; every other field is a single string.
	 */
	public List<String> photos;// 企业相册
	public String companyDesc;// 企业简介
	public String companyType;
}
