/*
 * Response holder with a status code, a message and a list of TestingDetail entries.
 */
package com.solvolia.zhenwang.entity.homepager;

import java.io.Serializable;
import java.util.List;

public class TestingInstitutionEntity {

   public int resultStatus;
	
	public String resultMessage;
	
	public List<TestingDetail> listData;
	
	
	/**
	 * Only this nested class implements Serializable, so one entry can be passed on alone while
	 * the outer holder cannot.
	 */
	public static class TestingDetail implements Serializable{
    public String area;
	public String address;
	public String buzMian;
	public String buzScope;
	public String certification;
	public String companyDesc;
	public String companyName;
	public String companyType;
	public String companyUrl;
	public String linkman;
	public String metalids;
	public String phone;
	public String photos;
	public String productType;
	public String regTime;
	public String regCapital;
	public String companySize;
	public String itemid;
	}
}
