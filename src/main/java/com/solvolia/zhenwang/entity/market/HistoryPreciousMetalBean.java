package com.solvolia.zhenwang.entity.market;

/**
 * Plain holder of seven string fields, all named with a today prefix, with no behavior.
 */
public class HistoryPreciousMetalBean {

	
	public String todayMiddleRate;
	
	public String todayStandard;
	
	public String todayPR;
	
	public String todayName;
	
	public String todayUnits;
	
	public String todayChange;
	
	public String todayTime;
}
