/*
 * Holds one third-party account record, as returned in the list from getThirdAccounts. Gson fills
 * it by matching JSON keys to these exact field names, so renaming a field silently leaves it
 * unset. Getters and setters only store and return values.
 */
package com.brirolor.mobileapi.pri;

public class HouseThirdAccount {

    // 编号
    private String ID;
    // 创建时间
    private String CreateTime;
    // 业主编号
    private String H_ID;
    // 第三方帐户
    private String AccountID;
    // 帐户类型
    private int ThirdType;
    // 帐户Json对象
    private String AccountJson;


    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setH_ID(String H_ID) {
        this.H_ID = H_ID;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getAccountID() {
        return AccountID;
    }

    /**
     * ThirdType is a primitive, so a response without that key leaves it at 0.
     */
    public void setThirdType(int ThirdType) {
        this.ThirdType = ThirdType;
    }

    public int getThirdType() {
        return ThirdType;
    }

    /**
     * AccountJson is kept as raw text, and nothing here parses it.
     */
    public void setAccountJson(String AccountJson) {
        this.AccountJson = AccountJson;
    }

    public String getAccountJson() {
        return AccountJson;
    }

    @Override
    public String toString() {
        return "HouseThirdAccount{" +
                "ID='" + ID + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", ThirdType=" + ThirdType +
                ", AccountJson='" + AccountJson + '\'' +
                '}';
    }
}
