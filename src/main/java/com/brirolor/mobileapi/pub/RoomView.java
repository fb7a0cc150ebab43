/*
 * Describes one element of the list returned by getUserRooms. Gson fills it by matching JSON keys
 * to these exact field names, so renaming a field leaves it unset. All fifteen fields are Strings,
 * and the accessors only store and return them.
 */
package com.brirolor.mobileapi.pub;

/**
 * 业主房间视图对象
 */

public class RoomView {
    // 编号
    private String ID;
    // 所属小区
    private String CO_ID;
    // 子系统类型
    private String CS_ID;
    // 房间名称
    private String Name;
    // 最后更新时间
    private String LastModifyTime;
    // 操作人
    private String Creator;
    // 所属租户
    private String AccountSidRoom;
    // 小区名称
    private String COName;
    // 子系统名称
    private String CSName;
    // 完整名称
    private String FullName;
    // 所属地区
    private String AreaName;

    // 部署服务 API 根地址
    private String PrivateHost;

    //租户名字
    private String PrivateName;

    //标准地址
    private String AddressR;

    //房间业主列表编号
    private String ORID;



    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCO_ID() {
        return CO_ID;
    }

    public void setCO_ID(String CO_ID) {
        this.CO_ID = CO_ID;
    }

    /**
     * CS_ID and CSName are set separately, and nothing here ties a name to an id.
     */
    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String CS_ID) {
        this.CS_ID = CS_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment reaches the
     * field; a parameter named exactly LastModifyTime would shadow the field and assign to itself.
     */
    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getCreator() {
        return Creator;
    }

    /**
     * Uses the same pattern as setLastModifyTime: a lower-case parameter and a bare field
     * assignment.
     */
    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getAccountSidRoom() {
        return AccountSidRoom;
    }

    public void setAccountSidRoom(String accountSidRoom) {
        AccountSidRoom = accountSidRoom;
    }

    /**
     * COName and AreaName are stored alongside CO_ID rather than looked up from it, so they keep
     * whatever text the response carried.
     */
    public String getCOName() {
        return COName;
    }

    public void setCOName(String COName) {
        this.COName = COName;
    }

    public String getCSName() {
        return CSName;
    }

    public void setCSName(String CSName) {
        this.CSName = CSName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getPrivateHost() {
        return PrivateHost;
    }

    /**
     * PrivateHost is plain text here. If it is handed to PrivateServiceHolder.setBaseUrl, a value
     * lacking a trailing slash gets one appended there, so a value ending in "api" becomes "api/".
     */
    public void setPrivateHost(String privateHost) {
        PrivateHost = privateHost;
    }

    public String getPrivateName() {
        return PrivateName;
    }

    public void setPrivateName(String privateName) {
        PrivateName = privateName;
    }

    public String getAddressR() {
        return AddressR;
    }

    public void setAddressR(String addressR) {
        AddressR = addressR;
    }

    public String getORID() {
        return ORID;
    }

    public void setORID(String ORID) {
        this.ORID = ORID;
    }

    /**
     * Lists all fifteen fields in quotes, so a fresh instance prints ID='null' and likewise for
     * each other field.
     */
    @Override
    public String toString() {
        return "RoomView{" +
                "ID='" + ID + '\'' +
                ", CO_ID='" + CO_ID + '\'' +
                ", CS_ID='" + CS_ID + '\'' +
                ", Name='" + Name + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", Creator='" + Creator + '\'' +
                ", AccountSidRoom='" + AccountSidRoom + '\'' +
                ", COName='" + COName + '\'' +
                ", CSName='" + CSName + '\'' +
                ", FullName='" + FullName + '\'' +
                ", AreaName='" + AreaName + '\'' +
                ", PrivateHost='" + PrivateHost + '\'' +
                ", PrivateName='" + PrivateName + '\'' +
                ", AddressR='" + AddressR + '\'' +
                ", ORID='" + ORID + '\'' +
                '}';
    }
}
