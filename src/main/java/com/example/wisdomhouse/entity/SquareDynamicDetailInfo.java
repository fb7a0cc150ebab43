/*
 * Holds the detail of one posted topic: its id, the author's type, name and sex, a path, text,
 * creation time and comment count, plus a result flag and message. Two lists of row maps hold
 * pictures and comments. The comment count is a separate string and is never derived from the
 * comment list, so the two can differ. Both lists are stored and returned by reference.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 动态列表的详情界面实体类
 */
public class SquareDynamicDetailInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String topic_id;
	private String user_Type;
	private String content;
	/**
	 * Nothing here parses the count, so a caller needing a number must handle null or non-numeric
	 * text.
	 */
	private String comment_count;
	private String path;
	private String sex;
	/**
	 * Stored as text in whatever format it arrived, with no parsing or time zone handling.
	 */
	private String create_time;
	private String realname;
	/**
	 * Both lists hold one map per item and stay null until set. For Java serialization, every
	 * value in them must be serializable.
	 */
	private List<Map<String,Object>> pic_list;
	private List<Map<String,Object>> comment_list;
	public List<Map<String, Object>> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<Map<String, Object>> comment_list) {
		this.comment_list = comment_list;
	}
	public List<Map<String, Object>> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<Map<String, Object>> pic_list) {
		this.pic_list = pic_list;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public String getExecuteMsg() {
		return ExecuteMsg;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getUser_Type() {
		return user_Type;
	}
	public void setUser_Type(String user_Type) {
		this.user_Type = user_Type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
