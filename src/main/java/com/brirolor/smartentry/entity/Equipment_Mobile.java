/*
 * Read-only door device record. The smart-entry replies are parsed with Gson, which fills fields
 * by name, so each field name is spelled as the reply's key. There are no setters. toString prints
 * all five fields for logging.
 */
package com.brirolor.smartentry.entity;

/**
 * 门禁设备
 */
public class Equipment_Mobile {

    // 设备编号（开门发布的频道，亦为呼叫透传数据）
    private String EQ_Num;

    // 设备名称
    private String EQ_Name;

    // 设备呼叫账号
    private String EQ_TalkName;

    // 小区名称
    private String EQ_CommunityName;

    // 子系统（小区结构）名称
    private String EQ_CSName;

    public String getEQ_Num() {
        return EQ_Num;
    }

    public String getEQ_Name() {
        return EQ_Name;
    }

    public String getEQ_TalkName() {
        return EQ_TalkName;
    }

    public String getEQ_CommunityName() {
        return EQ_CommunityName;
    }

    public String getEQ_CSName() {
        return EQ_CSName;
    }

    @Override
    public String toString() {
        // Each String is quoted, so a missing value prints as 'null' and not as an empty value.
        return "Equipment_Mobile{" +
                "EQ_Num='" + EQ_Num + '\'' +
                ", EQ_Name='" + EQ_Name + '\'' +
                ", EQ_TalkName='" + EQ_TalkName + '\'' +
                ", EQ_CommunityName='" + EQ_CommunityName + '\'' +
                ", EQ_CSName='" + EQ_CSName + '\'' +
                '}';
    }
}
