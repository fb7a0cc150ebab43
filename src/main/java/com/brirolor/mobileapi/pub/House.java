/*
 * Read-only owner account record with no setters, filled reflectively. toString quotes each field,
 * so a missing ID prints as ID='null'.
 */
package com.brirolor.mobileapi.pub;

/**
 * 业主（门禁云账号）
 */
public class House {

    // 编号
    private String ID;

    // 账号
    private String Account;

    // 手机号
    private String Mobile;

    public String getID() {
        return ID;
    }

    public String getAccount() {
        return Account;
    }

    public String getMobile() {
        return Mobile;
    }

    @Override
    public String toString() {
        return "House{" +
                "ID='" + ID + '\'' +
                ", Account='" + Account + '\'' +
                ", Mobile='" + Mobile + '\'' +
                '}';
    }
}
