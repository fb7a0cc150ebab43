/*
 * Stores one record with ten fields, among them the String links CO_ID and ParentID, a FullName
 * next to Name, an IsLast flag and an int OrderIndex. The accessors only store and return values.
 * Building a hierarchy from ParentID, ordering by OrderIndex and keeping IsLast consistent are all
 * left to callers.
 */
package com.brirolor.mobileapi.pub;

public class CommunityStruct {


	
	//编号
	private String ID;
	
	//小区空间编号
	private String CO_ID;
	
	//父级编号
	private String ParentID;
	
	//名称
	private String Name;
	
	//全名
	private String FullName;
	
	//最后级别
	private boolean IsLast;
	
	//最后更新时间
	private String LastModifyTime;
	
	//排序位置
	private int OrderIndex;
	
	//操作人
	private String Creator;
	
	//租户编号
	private String AccountSid;


	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}

	public void setCO_ID(String CO_ID) {
		this.CO_ID = CO_ID;
	}

	public String getCO_ID() {
		return CO_ID;
	}

	public void setParentID(String ParentID) {
		this.ParentID = ParentID;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return Name;
	}

	/**
	 * FullName is set independently of Name, and nothing derives one from the other.
	 */
	public void setFullName(String FullName) {
		this.FullName = FullName;
	}

	public String getFullName() {
		return FullName;
	}

	/**
	 * IsLast defaults to false.
	 */
	public void setIsLast(boolean IsLast) {
		this.IsLast = IsLast;
	}

	public boolean getIsLast() {
		return IsLast;
	}

	public void setLastModifyTime(String LastModifyTime) {
		this.LastModifyTime = LastModifyTime;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	/**
	 * OrderIndex reads 0 when unset, so unset records tie at the same position.
	 */
	public void setOrderIndex(int OrderIndex) {
		this.OrderIndex = OrderIndex;
	}

	public int getOrderIndex() {
		return OrderIndex;
	}

	public void setCreator(String Creator) {
		this.Creator = Creator;
	}

	public String getCreator() {
		return Creator;
	}

	public void setAccountSid(String AccountSid) {
		this.AccountSid = AccountSid;
	}

	public String getAccountSid() {
		return AccountSid;
	}



    /**
     * Prints all ten fields, so a null ParentID appears as ParentID='null'.
     */
    @Override
    public String toString() {
        return "CommunityStruct{" +
                "ID='" + ID + '\'' +
                ", CO_ID='" + CO_ID + '\'' +
                ", ParentID='" + ParentID + '\'' +
                ", Name='" + Name + '\'' +
                ", FullName='" + FullName + '\'' +
                ", IsLast=" + IsLast +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", OrderIndex=" + OrderIndex +
                ", Creator='" + Creator + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                '}';
    }
}
