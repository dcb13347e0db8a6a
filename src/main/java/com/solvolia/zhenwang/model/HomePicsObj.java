/*
 * Home page picture response with rolling pictures and market pictures; each picture has a URL and
 * description, and market pictures also carry an id.
 */
package com.solvolia.zhenwang.model;

import java.util.List;

/**
 * 首页轮播图
 */
public class HomePicsObj {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息
	public List<RollPic> rollPics;// 滚动图片
	public List<HomePics> homePics;// 市场图片
	public static class HomePics {
		public int id;
		public String picUrl;
		public String picDesc;

	}

	public static class RollPic {
		public String picUrl;
		public String picDesc;
	}
}
