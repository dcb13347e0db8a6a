/*
 * Holds one spending record as two public strings: its time and details.
 */
package com.solvolia.zhenwang.entity.personcenter;

public class ExpenseEntity {

	public String expenseTime;//消费时间
	public String expenseInfo;//消费详情
	
}
