/*
 * Holds seventeen fields of one community record, each with a getter and a setter that only store
 * and return the value. No method validates or converts anything, so a value comes back exactly as
 * it was set. AreaID and AccountSid are bare Strings that nothing here resolves to other objects.
 * When unset, the two booleans read false and EqSerial reads 0.
 */
package com.brirolor.mobileapi.pub;

public class Community {

    //编号 小区编号
    private String ID;

    //名称 小区名称
    private String Name;

    //地址
    private String Address;

    //标准地址
    private String StdAddress;

    //电话
    private String Tel;

    //区域编号
    private String AreaID;

    //纬度
    private String Lat;

    //经度
    private String Lng;

    //是否启用
    private boolean Enable;

    //徽标
    private String Logo;

    //最后更新时间
    private String LastModifyTime;

    //简介
    private String Summary;

    //备注
    private String Remark;

    //是否测试帐户
    private boolean Test;

    //创建人
    private String Creator;

    //租户编号
    private String AccountSid;

    //设备序号
    private int EqSerial;


    /**
     * setID, like every other setter here, overwrites without checks, so passing null clears the
     * field.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * StdAddress is set independently of Address, and nothing here keeps the two in step.
     */
    public void setStdAddress(String StdAddress) {
        this.StdAddress = StdAddress;
    }

    public String getStdAddress() {
        return StdAddress;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getTel() {
        return Tel;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    public String getAreaID() {
        return AreaID;
    }

    /**
     * Latitude and longitude are Strings, not numbers, so callers must parse them before any
     * calculation, and a malformed value is stored unchanged.
     */
    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLat() {
        return Lat;
    }

    public void setLng(String Lng) {
        this.Lng = Lng;
    }

    public String getLng() {
        return Lng;
    }

    /**
     * Enable and Test are primitives, so an unset flag reads false and cannot be told apart from
     * an explicit false.
     */
    public void setEnable(boolean Enable) {
        this.Enable = Enable;
    }

    public boolean getEnable() {
        return Enable;
    }

    /**
     * Logo is stored as text only; nothing here loads or checks it.
     */
    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLastModifyTime(String LastModifyTime) {
        this.LastModifyTime = LastModifyTime;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getSummary() {
        return Summary;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setTest(boolean Test) {
        this.Test = Test;
    }

    public boolean getTest() {
        return Test;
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
     * EqSerial likewise reads 0 when never set.
     */
    public void setEqSerial(int EqSerial) {
        this.EqSerial = EqSerial;
    }

    public int getEqSerial() {
        return EqSerial;
    }

    /**
     * Every field is printed, with Strings quoted and the booleans and EqSerial unquoted, so a
     * fresh instance shows Enable=false and EqSerial=0.
     */
    @Override
    public String toString() {
        return "Community{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Address='" + Address + '\'' +
                ", StdAddress='" + StdAddress + '\'' +
                ", Tel='" + Tel + '\'' +
                ", AreaID='" + AreaID + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", Enable=" + Enable +
                ", Logo='" + Logo + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Test=" + Test +
                ", Creator='" + Creator + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                ", EqSerial=" + EqSerial +
                '}';
    }
}
