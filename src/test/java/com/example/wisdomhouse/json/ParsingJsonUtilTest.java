/*
 * Checks that ParsingJsonUtil turns the server's JSON answers into the entity objects the app
 * reads. A full login answer must fill every LoginInfo field, and failure answers must keep their
 * result code and message. ExecuteResult and ExecuteMsg sit at the top level, and the user data
 * sits under Values.
 */
package com.example.wisdomhouse.json;

import static org.junit.Assert.assertEquals;

import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.LoginInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingJsonUtilTest {

    @Test
    public void loginAnswerGivesWhatTheLoginScreenStores() {
        // The JSON keys and the getter names differ: headpath goes to getImgUrl and
        // default_community_id to getDefaultcommunityid.
        LoginInfo info = ParsingJsonUtil.getLoginInfo("{\"ExecuteResult\":\"1\",\"ExecuteMsg\":\"ok\","
                + "\"Values\":{\"token\":\"t-9\",\"id\":\"42\",\"username\":\"Li\",\"headpath\":\"http://image.example/h.jpg\","
                + "\"default_community_id\":\"28\",\"communityName\":\"Garden\",\"CityID\":\"1401\",\"CityName\":\"Taiyuan\","
                + "\"sex\":\"1\",\"house_id\":\"7\",\"usertype\":\"2\"}}");
        assertEquals("1", info.getExecuteResult());
        assertEquals("t-9", info.getToken());
        assertEquals("42", info.getId());
        assertEquals("Li", info.getUsername());
        assertEquals("http://image.example/h.jpg", info.getImgUrl());
        assertEquals("28", info.getDefaultcommunityid());
        assertEquals("Garden", info.getCommunityName());
        assertEquals("1401", info.getCityID());
        assertEquals("Taiyuan", info.getCityName());
        assertEquals("1", info.getSex());
        assertEquals("7", info.getHouse_id());
        assertEquals("2", info.getUsertype());
    }

    @Test
    public void failureAnswersCarryTheirMessage() {
        // A failure answer has no Values object, and parsing must still give its result and
        // message.
        LoginInfo login = ParsingJsonUtil.getLoginInfo("{\"ExecuteResult\":\"0\",\"ExecuteMsg\":\"密码错误\"}");
        assertEquals("0", login.getExecuteResult());
        assertEquals("密码错误", login.getExecuteMsg());
        // StaticStateUtils.whetherHouseBind reads the house check as a CommonInfo.
        CommonInfo house = ParsingJsonUtil.getCheckHouseInfo("{\"ExecuteResult\":\"0\",\"ExecuteMsg\":\"未认证\"}");
        assertEquals("0", house.getExecuteResult());
        assertEquals("未认证", house.getExecuteMsg());
    }
}
