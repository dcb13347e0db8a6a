/*
 * Response wrapping one company record, with its status and message.
 */
package com.solvolia.zhenwang.model;

/**
 * 我的企业
 */
public class CompanyBean {
	public int resultStatus;
	public String resultMessage;
	public CompanyObj company;

}
