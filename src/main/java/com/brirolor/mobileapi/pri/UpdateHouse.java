/*
 * Mutable holder of an owner's profile changes, with a plain setter and getter per field and no
 * checks anywhere. Every String field starts as null and stays null until set. By the class's own
 * rule, a null field is not submitted. Field names use capitals, as in the other cloud models.
 */
package com.brirolor.mobileapi.pri;

/**
 * 业主资料更新参数：为null的字段不提交
 */
public class UpdateHouse {

    // 账号（手机号）
    private String Account;

    // 密码
    private String Password;

    // 默认房间编号
    private String DefaultRoomId;

    // 姓名
    private String Name;

    // 性别
    private String Gender;

    // 证件类型（10,14,20,38,99）
    private int IdentityType;

    // 证件号码
    private String IdentityNo;

    // 地址
    private String Address;

    // 邮箱
    private String Mail;

    // QQ
    private String QQ;

    // 生日
    private String BirthDay;

    // 昵称
    private String NickName;

    /**
     * Accepts any string; MobileValidator is not called here, so any check of the number is left
     * to the caller.
     */
    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getAccount() {
        return Account;
    }

    /**
     * Stores the password exactly as given; nothing in this class hashes, trims or measures it.
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getPassword() {
        return Password;
    }

    public void setDefaultRoomId(String DefaultRoomId) {
        this.DefaultRoomId = DefaultRoomId;
    }

    public String getDefaultRoomId() {
        return DefaultRoomId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getGender() {
        return Gender;
    }

    /**
     * IdentityType is a primitive int, so unlike every other field it is never null: it reads 0
     * until this is called. Nothing checks that the value is one of the listed types.
     */
    public void setIdentityType(int IdentityType) {
        this.IdentityType = IdentityType;
    }

    public int getIdentityType() {
        return IdentityType;
    }

    public void setIdentityNo(String IdentityNo) {
        this.IdentityNo = IdentityNo;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    public void setMail(String Mail) {
        this.Mail = Mail;
    }

    public String getMail() {
        return Mail;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getQQ() {
        return QQ;
    }

    public void setBirthDay(String BirthDay) {
        this.BirthDay = BirthDay;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getNickName() {
        return NickName;
    }
}
