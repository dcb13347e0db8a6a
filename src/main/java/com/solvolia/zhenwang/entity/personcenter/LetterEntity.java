/*
 * Holds one site message: its time, title and content as public strings, plus a removable flag and
 * a read flag. Both flags are private and reached through getters and setters.
 */
package com.solvolia.zhenwang.entity.personcenter;

import java.io.Serializable;

public class LetterEntity implements Serializable{

	public String letterTime;//站内内容时间
	public String letterTitle;//站内信条目
	public String letterContent;//站内信详情
	
	/**
	 * Starts true with the no-argument constructor; the other constructor sets it.
	 */
	private boolean canRemove=true;
	/**
	 * Every new instance starts unread, whichever constructor is used.
	 */
	private boolean isRead=false;
	
	public LetterEntity(){}
	
	public LetterEntity(boolean canRemove) {
		this.canRemove = canRemove;
	}
	
	public boolean isCanRemove() {
		return canRemove;
	}
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}
}
