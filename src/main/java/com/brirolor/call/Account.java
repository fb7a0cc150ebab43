/*
 * Each getter returns its field unchanged; no constructor or setter in the class assigns the four
 * fields, so they stay null unless they are set by other means.
 */
package com.brirolor.call;

/**
 * 云呼叫账号配置（第三方账号的AccountJson）
 */
public class Account {

    // 云之讯开发者账号（sid）
    private String YzxOpenName;

    // 云之讯开发者令牌（token）
    private String YzxOpenPwd;

    // 客户端账号
    private String Account;

    // 客户端密码
    private String PassWord;

    public String getYzxOpenName() {
        return YzxOpenName;
    }

    public String getYzxOpenPwd() {
        return YzxOpenPwd;
    }

    public String getAccount() {
        return Account;
    }

    public String getPassWord() {
        return PassWord;
    }
}
