package com.solvolia.zhenwang.Utils;

/** Metal groups; element 0 of each group is its title, the rest are its metals. */
public class MetalTypeUtiles {
	/**
	 * Index 0 holds the title, so loops over the metals start at 1.
	 */
	public static final String[] PRECIOUS_METAL = { "贵金属", "金", "银", "铂", "钯", "铑" };
	public static final String[] BASE_METAL = { "基本金属", "铜", "铝", "锌", "铅", "镍", "锡" };
	public static final String[] SMALL_METAL = { "小金属", "钴", "钨", "钼", "锑", "铟", "铋" };
	/** The metals offered in the remind screen's menu. */
	public static final String[] testMetal = { "金", "银", "铜", "铝", "锌", "铅", "镍", "锡" };
}
