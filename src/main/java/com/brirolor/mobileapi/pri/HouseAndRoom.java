/*
 * Result of logging in to the private cloud. The class has no setters or constructor, so its
 * fields are filled reflectively, as by a JSON mapper. getPriRoomView hands back the held list
 * itself, not a copy.
 */
package com.brirolor.mobileapi.pri;

import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.RoomView;

import java.util.List;

/**
 * 私有云登录结果：令牌、业主及其房间
 */
public class HouseAndRoom {

    // 私有云令牌
    private String Token;

    // 业主
    private House House;

    // 业主房间列表
    private List<RoomView> PriRoomView;

    public String getToken() {
        return Token;
    }

    public House getHouse() {
        return House;
    }

    public List<RoomView> getPriRoomView() {
        return PriRoomView;
    }

    @Override
    public String toString() {
        return "HouseAndRoom{" +
                "Token='" + Token + '\'' +
                ", House=" + House +
                ", PriRoomView=" + PriRoomView +
                '}';
    }
}
