/*
 * Read-only unlock log row, filled by Gson by field name. CreateTime stays a raw string and OType
 * a raw number; nothing here parses or maps either one.
 */
package com.brirolor.smartentry.entity;

/**
 * 开门记录
 */
public class OpenDoorLog {

    // 开门时间 yyyy-MM-dd HH:mm:ss
    private String CreateTime;

    // 开门方式 0未知 1卡 2密码 3手机 4蓝牙 5按键 6人脸 7指纹
    private int OType;

    // 开门地点
    private String Address;

    // 抓拍图片（相对地址）
    private String ImageSrc;

    public String getCreateTime() {
        return CreateTime;
    }

    public int getOType() {
        return OType;
    }

    public String getAddress() {
        return Address;
    }

    public String getImageSrc() {
        // Returned exactly as stored; no host is joined to the relative path here.
        return ImageSrc;
    }

    @Override
    public String toString() {
        return "OpenDoorLog{" +
                "CreateTime='" + CreateTime + '\'' +
                ", OType=" + OType +
                ", Address='" + Address + '\'' +
                ", ImageSrc='" + ImageSrc + '\'' +
                '}';
    }
}
