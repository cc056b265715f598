/*
 * Counts interactions such as follows, messages, listens, collects, reposts and comments, plus a
 * number and a start time. Each counter starts at 0, and its set method takes no argument and adds
 * one, so reaching a value means calling it repeatedly. Only agr_num and starttime take a value
 * directly.
 */
package com.brirebex.musicclient.api;

/**
 * 
 * file_name :PlazaAgr.java
 * class name :PlazaAgr
 * Description :歌单相关的统计数据实体类
 *
 */
public class PlazaAgr {

    /**
    * 关注
    */
    private int follow_cnt = 0;
    /**
    * 留言数
    */
    private int message_cnt = 0;
    /**
    * 试听
    */
    private int listen_cnt = 0;
    /**
    * 收藏数
    */
    private int collect_cnt = 0;
    /**
    * 转发数
    */
    private int repost_cnt = 0;
    /**
    * 评论数
    */
    private int comment_cnt = 0;

    private int agr_num = 0;
	
    private long starttime = 0;// 开始时间
    
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public int getAgr_num() {
		return agr_num;
	}
	public void setAgr_num(int agrnum) {
		agr_num = agrnum;
	}
	public int getFollow_cnt() {
		return follow_cnt;
	}
	/**
	 * Increments rather than assigns, so a count of 3 means three calls since the object was
	 * created.
	 */
	public void setFollow_cnt() {
		follow_cnt+=1;
	}
	public int getMessage_cnt() {
		return message_cnt;
	}
	public void setMessage_cnt() {
		message_cnt+=1;
	}
	public int getListen_cnt() {
		return listen_cnt;
	}
	public void setListen_cnt() {
		listen_cnt+=1;
	}
	public int getCollect_cnt() {
		return collect_cnt;
	}
	public void setCollect_cnt() {
		collect_cnt+=1;
	}
	public int getRepost_cnt() {
		return repost_cnt;
	}
	public void setRepost_cnt() {
		repost_cnt+=1;
	}
	public int getComment_cnt() {
		return comment_cnt;
	}
	public void setComment_cnt() {
		comment_cnt+=1;
	}
    
}
