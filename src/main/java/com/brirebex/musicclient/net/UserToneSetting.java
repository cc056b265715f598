/*
 * Plain holder for one tone-setting entry, filled by ApiUtils.parseToneSetting only for an entry
 * whose settingObjType is "1". Every field keeps the raw string from the response, so times and
 * types are neither parsed nor checked here.
 */
package com.brirebex.musicclient.net;

public class UserToneSetting {
	/**
	 * Read from the response key settingID, just as toneId is read from toneID.
	 */
	private String settingId;
	private String settingObjType;
	private String calling;
	private String timeType;
	private String startTime;
	private String endTime;
	private String toneType;
	private String toneId;
	/**
	 * Read from the response key timedescrip; the other fields match their response key names.
	 */
	private String timeDescription;

	public String getSettingId() {
		return settingId;
	}

	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}

	public String getSettingObjType() {
		return settingObjType;
	}

	public void setSettingObjType(String settingObjType) {
		this.settingObjType = settingObjType;
	}

	public String getCalling() {
		return calling;
	}

	public void setCalling(String calling) {
		this.calling = calling;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getToneType() {
		return toneType;
	}

	public void setToneType(String toneType) {
		this.toneType = toneType;
	}

	public String getToneId() {
		return toneId;
	}

	public void setToneId(String toneId) {
		this.toneId = toneId;
	}

	public String getTimeDescription() {
		return timeDescription;
	}

	public void setTimeDescription(String timeDescription) {
		this.timeDescription = timeDescription;
	}
}
