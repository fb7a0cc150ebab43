/*
 * Holds one record as plain strings plus two lists whose elements map string keys to untyped
 * values. Each field is read and written through a matching getter and setter that neither checks
 * nor copies what it is given. Every field is null until its setter is called.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//社区话题中二级页面数据解析
public class SquareDynamicDetailInfoSecond implements Serializable{
	
	/**
	 * Serialized instances stay readable across builds only while this value is unchanged, because
	 * Java rejects a stream whose stored value differs.
	 */
	private static final long serialVersionUID = -4602464792044909584L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String topic_id;
	private String user_Type;
	private String content;
	/**
	 * The comment and favour counts are kept as text, so code that needs a number must parse them
	 * and cope with null or with text that does not parse.
	 */
	private String comment_count;
	private String path;
	private String sex;
	private String create_time;
	private String realname;
	private String favour_count;
	private String is_favour;
	
	/**
	 * The element maps hold Object values, so readers must cast each entry. The setter stores the
	 * given list itself, so later changes made through that list show here as well.
	 */
	private List<Map<String,Object>> pic_list;
	private List<Map<String,Object>> comment_list;
	
	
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
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getFavour_count() {
		return favour_count;
	}
	public void setFavour_count(String favour_count) {
		this.favour_count = favour_count;
	}
	public String getIs_favour() {
		return is_favour;
	}
	public void setIs_favour(String is_favour) {
		this.is_favour = is_favour;
	}
	public List<Map<String, Object>> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<Map<String, Object>> pic_list) {
		this.pic_list = pic_list;
	}
	public List<Map<String, Object>> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<Map<String, Object>> comment_list) {
		this.comment_list = comment_list;
	}
	@Override
	public String toString() {
		// Null fields print as the text "null", and the lists print through their own toString, so
		// the output grows with the size of comment_list and pic_list.
		return "SquareDynamicDetailInfoSecond [ExecuteResult=" + ExecuteResult
				+ ", ExecuteMsg=" + ExecuteMsg + ", topic_id=" + topic_id
				+ ", user_Type=" + user_Type + ", content=" + content
				+ ", comment_count=" + comment_count + ", path=" + path
				+ ", sex=" + sex + ", create_time=" + create_time
				+ ", realname=" + realname + ", favour_count=" + favour_count
				+ ", is_favour=" + is_favour + ", pic_list=" + pic_list
				+ ", comment_list=" + comment_list + "]";
	}
	
}
