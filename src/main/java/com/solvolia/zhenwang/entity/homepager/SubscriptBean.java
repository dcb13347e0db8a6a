package com.solvolia.zhenwang.entity.homepager;

/**
 * 金属缩写订阅map
 * 
 * @ClassName: SubscriptBean
 * 
 */
public class SubscriptBean {
	// 名称
	public String title;
}
