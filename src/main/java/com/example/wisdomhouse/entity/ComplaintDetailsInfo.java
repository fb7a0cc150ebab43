/*
 * Holds one complaint's details as a serializable bean: user and time, category, title and
 * content, an image path, a score, community, building, unit and house names, a member's name,
 * mobile and path, a status, plus comment rows and picture rows. Every scalar is a string, so the
 * score arrives unparsed and unset fields read as null. Several accessor names differ from their
 * field spelling, which matters wherever values are mapped by name.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ComplaintDetailsInfo implements Serializable {

	/**
	 * Fixed id: adding fields keeps older serialized copies readable; renaming a field loses its
	 * value.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String username;
	private String create_time;
	private String categoryname;
	private String title;
	private String content;
	private String ComplaintsHeadImg;
	/**
	 * A number kept as text; parse it before comparing, since as strings "10" sorts before "9".
	 */
	private String score;
	/**
	 * The accessors are getCommunityname and setCommunityname, so the bean property is
	 * communityname while the field is communityName.
	 */
	private String communityName;
	private String BuildingName;
	private String UnitName;
	private String HouseName;
	/**
	 * Accessors spell these membername and membermobile, so the bean properties differ in case
	 * from the fields MemberName and MemberMobile.
	 */
	private String MemberName;
	private String MemberMobile;
	private String memberpath;
	/**
	 * Capitalized field, but the bean property from getStatus is status.
	 */
	private String Status;
	/**
	 * Both lists hold untyped maps; values need casting and must be serializable for the object to
	 * serialize.
	 */
	private List<Map<String, Object>> commentList;
	private List<Map<String, Object>> pictureList;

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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComplaintsHeadImg() {
		return ComplaintsHeadImg;
	}
	public void setComplaintsHeadImg(String complaintsHeadImg) {
		ComplaintsHeadImg = complaintsHeadImg;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCommunityname() {
		return communityName;
	}
	public void setCommunityname(String communityName) {
		this.communityName = communityName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getMembername() {
		return MemberName;
	}
	public void setMembername(String memberName) {
		MemberName = memberName;
	}
	public String getMembermobile() {
		return MemberMobile;
	}
	public void setMembermobile(String memberMobile) {
		MemberMobile = memberMobile;
	}
	public String getMemberpath() {
		return memberpath;
	}
	public void setMemberpath(String memberpath) {
		this.memberpath = memberpath;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public List<Map<String, Object>> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Map<String, Object>> commentList) {
		this.commentList = commentList;
	}
	public List<Map<String, Object>> getPictureList() {
		return pictureList;
	}
	public void setPictureList(List<Map<String, Object>> pictureList) {
		this.pictureList = pictureList;
	}
}
