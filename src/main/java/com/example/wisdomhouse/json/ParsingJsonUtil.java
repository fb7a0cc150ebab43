/*
 * Converts the JSON response strings returned by the server into the app's entity objects, with
 * one static parser per kind of response. Each parser creates its entity first and then copies the
 * top-level status fields, usually ExecuteResult and ExecuteMsg plus ExecuteCount, ResultValue or
 * ImgUrl where present. In most parsers, only when ExecuteResult reads "1" does the code descend
 * into Values, either into entity setters or into lists of HashMap rows keyed by field name, with
 * nested arrays stored as List values inside a row. The parsers share no state and can be called
 * in any order. Every parser catches any exception, prints it and returns the entity as filled so
 * far, so a malformed body gives a partly empty object rather than an exception.
 */
package com.example.wisdomhouse.json;

import android.util.Log;

import com.example.wisdomhouse.entity.AnnouncementDetailsInfo;
import com.example.wisdomhouse.entity.AnnouncementInfo;
import com.example.wisdomhouse.entity.AppVersionInfoSecond;
import com.example.wisdomhouse.entity.ChargeSnSecondInfo;
import com.example.wisdomhouse.entity.CheckHouseCheckDescriptionInfo;
import com.example.wisdomhouse.entity.CheckHouseCheckItemInfo;
import com.example.wisdomhouse.entity.CheckHouseInfo;
import com.example.wisdomhouse.entity.CheckHousePlaceTypeInfo;
import com.example.wisdomhouse.entity.CheckHouseRecordDetailInfo;
import com.example.wisdomhouse.entity.CheckHouseRecordInfo;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.entity.CityListInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommonInfoSecond;
import com.example.wisdomhouse.entity.CommunityEventsDetailInfo;
import com.example.wisdomhouse.entity.CommunityEventsInfo;
import com.example.wisdomhouse.entity.CommunityEventsTypeInfo;
import com.example.wisdomhouse.entity.CommunityMattersDetailsInfo;
import com.example.wisdomhouse.entity.CommunityMattersInfo;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.entity.CommunitylistInfo;
import com.example.wisdomhouse.entity.ComplaintDetailsInfo;
import com.example.wisdomhouse.entity.ComplaintSolvedInfo;
import com.example.wisdomhouse.entity.ComplaintUnresolvedInfo;
import com.example.wisdomhouse.entity.CurrentHousePeploeInfo;
import com.example.wisdomhouse.entity.CustomerPhoneInfo;
import com.example.wisdomhouse.entity.ExpressCollectionDetailsInfo;
import com.example.wisdomhouse.entity.ExpressCollectionNoSignInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeFragmentAdapterInfoSecond;
import com.example.wisdomhouse.entity.HomeQuickNotesSecondInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.entity.HomeRepairUnresolvedInfo;
import com.example.wisdomhouse.entity.HotLineInfo;
import com.example.wisdomhouse.entity.HousekeeperInfoThird;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.entity.ModuleListInfoSecond;
import com.example.wisdomhouse.entity.MyHouseAddressesInfo;
import com.example.wisdomhouse.entity.MyHouseBuildingInfo;
import com.example.wisdomhouse.entity.MyHouseCommunityInfo;
import com.example.wisdomhouse.entity.MyHouseCommunityareaInfo;
import com.example.wisdomhouse.entity.MyHouseInfo;
import com.example.wisdomhouse.entity.MyHouseUnitInfo;
import com.example.wisdomhouse.entity.NoticeIdentifierInfo;
import com.example.wisdomhouse.entity.NoticeListInfo;
import com.example.wisdomhouse.entity.PaymentRecordInfo;
import com.example.wisdomhouse.entity.PaymentUnpaidBillsInfo;
import com.example.wisdomhouse.entity.PersonalInformation;
import com.example.wisdomhouse.entity.PropertyIntroductionInfo;
import com.example.wisdomhouse.entity.RepairDetailsInfo;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfo;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfoSecond;
import com.example.wisdomhouse.entity.SquareDynamicDetailInfo;
import com.example.wisdomhouse.entity.SquareDynamicDetailInfoSecond;
import com.example.wisdomhouse.entity.TravelShareInfo;
import com.example.wisdomhouse.entity.TravelinListDetailyInfo;
import com.example.wisdomhouse.entity.TravelingDomesticInfo;
import com.example.wisdomhouse.entity.TravelingDomesticListInfo;
import com.example.wisdomhouse.entity.TravelingMoreinfoListInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.entity.VisitorDetailsInfo;
import com.example.wisdomhouse.entity.VisitorHistoryInfo;
import com.example.wisdomhouse.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so callers use it without an instance. Each method
 * takes the whole response body as its only argument.
 */
public class ParsingJsonUtil {
	/**
	 * Log tag passed to android.util.Log.i, which in this class is called only inside
	 * getTravelingDomesticListInfo.
	 */
	private static final String TAG = "ParsingJsonUtil";

	// 解析普通的Json
	public static CommonInfo getCommonInfo(String jsonString) {
		// Reads ExecuteResult, ExecuteMsg and ImgUrl straight from the top level and nothing from
		// Values, so the result has the same shape whether the call succeeded or not. optString
		// gives the empty string for an absent key and renders a number as text, so
		// {"ExecuteResult":1,"ExecuteMsg":"ok"} becomes ExecuteResult "1", ExecuteMsg "ok" and
		// ImgUrl "". That text form is why the other parsers can test for success with
		// "1".equals(...).
		CommonInfo commonInfo = null;
		try {
			// The entity is built before parsing begins. When jsonString is not a JSON object, the
			// JSONObject constructor throws and the catch below absorbs it, so the caller still
			// gets an empty CommonInfo instead of null.
			commonInfo = new CommonInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ImgUrl = jsonObject.optString("ImgUrl");
			commonInfo.setExecuteResult(ExecuteResult);
			commonInfo.setExecuteMsg(ExecuteMsg);
			commonInfo.setImgUrl(ImgUrl);

		} catch (Exception e) {
			// Failures are only printed. No exception leaves this method, so callers must detect a
			// failure from empty or unset fields.
			e.printStackTrace();
		}
		return commonInfo;
	}

	// 解析登陆的Json
	public static LoginInfo getLoginInfo(String jsonString) {
		// The success-only fields come from the nested Values object, and the top-level status is
		// stored afterwards. For
		// {"ExecuteResult":"1","ExecuteMsg":"","Values":{"token":"t","id":"7"}} the result carries
		// token "t", id "7", empty strings for the other profile keys and ExecuteResult "1". For
		// any other ExecuteResult, Values is never touched, so a failed login body need not
		// contain it.
		LoginInfo loginInfo = null;
		try {
			loginInfo = new LoginInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			// The success test compares text. A missing ExecuteResult, read as "", counts as
			// failure and leaves the profile fields unset, as does any value other than "1", such
			// as "0".
			if ("1".equals(ExecuteResult)) {
				// getJSONObject throws when Values is absent or not an object. Control then jumps
				// straight to the catch and skips every setter below, including the two status
				// setters after the block.
				JSONObject jsonobject_values = jsonObject
						.getJSONObject("Values");
				String token = jsonobject_values.optString("token");
				String id = jsonobject_values.optString("id");
				String username = jsonobject_values.optString("username");
				// The server key headpath is stored through setImgUrl, and default_community_id
				// through setDefaultcommunityid. Callers read these values under the entity's
				// names, not under the JSON keys.
				String ImgUrl = jsonobject_values.optString("headpath");
				String defaultcommunityid = jsonobject_values
						.optString("default_community_id");
				String communityName = jsonobject_values
						.optString("communityName");
				String CityID = jsonobject_values.optString("CityID");
				String CityName = jsonobject_values.optString("CityName");
				String sex = jsonobject_values.optString("sex");
				String house_id = jsonobject_values.optString("house_id");
				String usertype = jsonobject_values.optString("usertype");
				loginInfo.setToken(token);
				loginInfo.setId(id);
				loginInfo.setUsername(username);
				loginInfo.setImgUrl(ImgUrl);
				loginInfo.setDefaultcommunityid(defaultcommunityid);
				loginInfo.setCommunityName(communityName);
				loginInfo.setCityName(CityName);
				loginInfo.setSex(sex);
				loginInfo.setHouse_id(house_id);
				loginInfo.setCityID(CityID);
				loginInfo.setUsertype(usertype);
			}
			// Status is set only after the success block finishes. A body with ExecuteResult "1"
			// whose Values cannot be read therefore returns a LoginInfo with no ExecuteResult or
			// ExecuteMsg recorded at all. A body with any other ExecuteResult always gets both.
			loginInfo.setExecuteResult(ExecuteResult);
			loginInfo.setExecuteMsg(ExecuteMsg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginInfo;
	}

	// 解析个人资料的Json
	public static PersonalInformation getPersonalInformation(String jsonString) {
		// Has the same shape as the login parser. The profile fields username, mobile, sex,
		// birthday, id, thumb and path are read from the Values object only on ExecuteResult "1",
		// and the status pair is stored after that block.
		PersonalInformation pInformation = null;
		try {
			pInformation = new PersonalInformation();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			if ("1".equals(ExecuteResult)) {
				JSONObject jsonobject_values = jsonObject
						.getJSONObject("Values");
				String username = jsonobject_values.optString("username");
				String mobile = jsonobject_values.optString("mobile");
				String sex = jsonobject_values.optString("sex");
				String birthday = jsonobject_values.optString("birthday");
				String id = jsonobject_values.optString("id");
				String thumb = jsonobject_values.optString("thumb");
				String path = jsonobject_values.optString("path");
				pInformation.setUsername(username);
				pInformation.setMobile(mobile);
				pInformation.setSex(sex);
				pInformation.setBirthday(birthday);
				pInformation.setId(id);
				pInformation.setThumb(thumb);
				pInformation.setPath(path);
			}
			// These setters run last, so an unreadable Values on a successful result leaves the
			// entity without status. A non-"1" result still reaches this point and records its
			// status.
			pInformation.setExecuteResult(ExecuteResult);
			pInformation.setExecuteMsg(ExecuteMsg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pInformation;
	}

	// 解析更新头像的Json
	public static HeadPicInfo getHeadPicInfo(String jsonString) {
		// Here the status is stored before Values is read. Even when Values is missing on a "1"
		// result, the caller still sees ExecuteResult and ExecuteMsg, and only FileID and FilePath
		// are absent.
		HeadPicInfo headPicInfo = null;
		try {
			headPicInfo = new HeadPicInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			headPicInfo.setExecuteResult(ExecuteResult);
			headPicInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject jsonobject_values = jsonObject
						.getJSONObject("Values");
				// The upper-case server keys FileID and FilePath map to setFileID and setFilePath.
				// No other Values fields are kept.
				String fileid = jsonobject_values.optString("FileID");
				String filepath = jsonobject_values.optString("FilePath");
				headPicInfo.setFileID(fileid);
				headPicInfo.setFilePath(filepath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headPicInfo;
	}

	// 解析我的房屋信息
	public static MyHouseInfo getMyHouseInfo(String jsonString) {
		// Builds two lists from the Values array: list holds every house row, and list1 holds only
		// the rows whose Status is "1". Each row is a HashMap of eleven string values keyed
		// exactly as the JSON keys: house_id, uid, HouseName, BuildingName, CommunityName,
		// UnitName, CityName, Status, relation_id, usertype and pcount.
		MyHouseInfo myHouseInfo = null;
		try {
			myHouseInfo = new MyHouseInfo();
			// Both lists start empty and are attached only after the loop completes. A successful
			// response with an empty Values array therefore yields two empty lists, not unset
			// ones.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			myHouseInfo.setExecuteResult(ExecuteResult);
			myHouseInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				// Values must be a JSON array here. An object or a missing key throws and leaves
				// both lists unset on the entity.
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					// getJSONObject(i) requires every element to be an object. A bare string or
					// number in the array throws and ends the parse.
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String house_id = js_Values_new.optString("house_id");
					String uid = js_Values_new.optString("uid");
					String HouseName = js_Values_new.optString("HouseName");
					String BuildingName = js_Values_new
							.optString("BuildingName");
					String CommunityName = js_Values_new
							.optString("CommunityName");
					String UnitName = js_Values_new.optString("UnitName");
					String CityName = js_Values_new.optString("CityName");
					String Status = js_Values_new.optString("Status");
					String relation_id = js_Values_new.optString("relation_id");
					String usertype = js_Values_new.optString("usertype");
					String pcount = js_Values_new.optString("pcount");
					map.put("house_id", house_id);
					map.put("uid", uid);
					map.put("HouseName", HouseName);
					map.put("BuildingName", BuildingName);
					map.put("CommunityName", CommunityName);
					map.put("UnitName", UnitName);
					map.put("CityName", CityName);
					map.put("Status", Status);
					map.put("relation_id", relation_id);
					map.put("usertype", usertype);
					map.put("pcount", pcount);
					list.add(map);
					// The same map instance is added to both lists, not a copy, so editing a row
					// through list1 also changes it in list. For example, three houses with Status
					// "1", "0", "1" give a list of size 3 and a list1 of size 2 holding the first
					// and third maps.
					if ("1".equals(Status)) {
						list1.add(map);
					}
				}
				// This point is reached only if every element parsed. An exception on, say, the
				// fifth element discards the four rows already built, because neither setList call
				// runs.
				myHouseInfo.setList(list);
				myHouseInfo.setList1(list1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myHouseInfo;
	}

	// 解析我的房屋信息中的小区
	public static MyHouseCommunityInfo getMyHouseCommunityInfo(String jsonString) {
		// Turns the Values array into rows with community_id, CommunityAreaID, name, City and
		// areaName, one row per array element, in the order the server sent them.
		MyHouseCommunityInfo myHouseCommunityInfo = null;
		try {
			myHouseCommunityInfo = new MyHouseCommunityInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			myHouseCommunityInfo.setExecuteResult(ExecuteResult);
			myHouseCommunityInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				// Only a "1" result reads Values. Any other result returns with the status set and
				// the list never assigned.
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String community_id = js_Values_new
							.optString("community_id");
					String CommunityAreaID = js_Values_new
							.optString("CommunityAreaID");
					String name = js_Values_new.optString("name");
					String City = js_Values_new.optString("City");
					String areaName = js_Values_new.optString("areaName");
					String community_code = js_Values_new
							.optString("community_id");
					map.put("community_id", community_id);
					map.put("CommunityAreaID", CommunityAreaID);
					map.put("name", name);
					map.put("City", City);
					map.put("areaName", areaName);
					map.put("community_id", community_code);
					list.add(map);
				}
				// The list is assigned once, after the loop. A row that fails to parse therefore
				// prevents any rows from being stored.
				myHouseCommunityInfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myHouseCommunityInfo;
	}

	// 解析我的房屋信息中的楼栋
	public static MyHouseBuildingInfo getMyHouseBuildingInfo(String jsonString) {
		// Each building row keeps its own building_id plus the communityarea_id of its area. That
		// is the same key getMyHouseCommunityareaInfo produces, so callers can relate a building
		// to its area.
		MyHouseBuildingInfo myHouseBuildingInfo = null;
		try {
			myHouseBuildingInfo = new MyHouseBuildingInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			myHouseBuildingInfo.setExecuteResult(ExecuteResult);
			myHouseBuildingInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String building_id = js_Values_new
							.optString("building_id");
					String communityarea_id = js_Values_new
							.optString("communityarea_id");
					String name = js_Values_new.optString("name");
					map.put("building_id", building_id);
					map.put("communityarea_id", communityarea_id);
					map.put("name", name);
					list.add(map);
				}
				// Assigned only after the loop. An empty Values array gives an empty list, and a
				// broken element gives no list at all.
				myHouseBuildingInfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myHouseBuildingInfo;
	}

	// 解析我的房屋信息中的单元
	public static MyHouseUnitInfo getMyHouseUnitInfo(String jsonString) {
		// Each unit row carries unit_id, name and the building_id of its parent building, the same
		// key getMyHouseBuildingInfo emits for buildings.
		MyHouseUnitInfo myHouseUnitInfo = null;
		try {
			myHouseUnitInfo = new MyHouseUnitInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			myHouseUnitInfo.setExecuteResult(ExecuteResult);
			myHouseUnitInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String name = js_Values_new.optString("name");
					String unit_id = js_Values_new.optString("unit_id");
					String building_id = js_Values_new.optString("building_id");
					map.put("name", name);
					map.put("unit_id", unit_id);
					map.put("building_id", building_id);
					list.add(map);
				}
				myHouseUnitInfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myHouseUnitInfo;
	}

	// 解析我的房屋信息中的房屋
	public static MyHouseAddressesInfo getMyHouseAddressesInfo(
			String jsonString) {
		// This level keeps only house_id and name for each element. No parent id is read, so
		// callers must keep track of which unit they queried themselves.
		MyHouseAddressesInfo myHouseAddressesInfo = null;
		try {
			myHouseAddressesInfo = new MyHouseAddressesInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			myHouseAddressesInfo.setExecuteResult(ExecuteResult);
			myHouseAddressesInfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String name = js_Values_new.optString("name");
					String house_id = js_Values_new.optString("house_id");
					map.put("name", name);
					map.put("house_id", house_id);
					list.add(map);
				}
				myHouseAddressesInfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myHouseAddressesInfo;
	}

	// 解析快速开锁信息
	public static UnlockingInfo getUnlockingInfo(String jsonString) {
		// Each lock row copies nine server fields verbatim as strings: community_id, lock_id,
		// waiting_time, name, sn, pwd, brirolor, EQ_Num and Talk_Name. waiting_time is kept as
		// text, so any numeric use needs the caller to convert it.
		UnlockingInfo unlockinginfo = null;
		try {
			unlockinginfo = new UnlockingInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			unlockinginfo.setExecuteResult(ExecuteResult);
			unlockinginfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String community_id = js_Values_new
							.optString("community_id");
					String lock_id = js_Values_new.optString("lock_id");
					String waiting_time = js_Values_new
							.optString("waiting_time");
					String name = js_Values_new.optString("name");
					String sn = js_Values_new.optString("sn");
					String pwd = js_Values_new.optString("pwd");
					String brirolor = js_Values_new.optString("brirolor");
					String EQ_Num = js_Values_new.optString("EQ_Num");
					String Talk_Name = js_Values_new.optString("Talk_Name");
					map.put("community_id", community_id);
					map.put("lock_id", lock_id);
					map.put("waiting_time", waiting_time);
					map.put("name", name);
					map.put("sn", sn);
					map.put("pwd", pwd);
					map.put("brirolor", brirolor);
					map.put("EQ_Num", EQ_Num);
					map.put("Talk_Name", Talk_Name);
					list.add(map);
				}
				// The list is stored only after the whole array has parsed. An empty Values array
				// yields an empty list.
				unlockinginfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unlockinginfo;
	}

	// 解析物业电话信息
	public static HotLineInfo getHotLineInfo(String jsonString) {
		// Each hotline row holds name, tel and description, all as strings, in the order the
		// server sent them.
		HotLineInfo hotlineinfo = null;
		try {
			hotlineinfo = new HotLineInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			hotlineinfo.setExecuteResult(ExecuteResult);
			hotlineinfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String name = js_Values_new.optString("name");
					String tel = js_Values_new.optString("tel");
					String description = js_Values_new.optString("description");
					map.put("name", name);
					map.put("tel", tel);
					map.put("description", description);
					list.add(map);
				}
				hotlineinfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hotlineinfo;
	}

	// 解析物业简介信息
	public static PropertyIntroductionInfo getPropertyIntroductionInfo(
			String jsonString) {
		// Unlike most parsers here, this one reads Values without checking ExecuteResult. A
		// failure body that omits Values throws at getJSONObject after the status is already
		// stored. The caller then gets ExecuteResult and ExecuteMsg, but empty name, content and
		// community name.
		PropertyIntroductionInfo propertyintroductioninfo = null;
		try {
			propertyintroductioninfo = new PropertyIntroductionInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			propertyintroductioninfo.setExecuteResult(ExecuteResult);
			propertyintroductioninfo.setExecuteMsg(ExecuteMsg);
			// Values must be a single object, not an array. Its CommunityName key is stored
			// through setCommunityName.
			JSONObject js_Values = jsonObject.getJSONObject("Values");
			String name = js_Values.optString("name");
			String content = js_Values.optString("content");
			String communityname = js_Values.optString("CommunityName");
			propertyintroductioninfo.setName(name);
			propertyintroductioninfo.setContent(content);
			propertyintroductioninfo.setCommunityName(communityname);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return propertyintroductioninfo;
	}

	// 解析公告信息
	public static AnnouncementInfo getAnnouncementInfo(String jsonString) {
		// ExecuteCount is copied from the top level independently of Values. The parser never
		// compares it with the number of rows it actually reads.
		AnnouncementInfo announcementinfo = null;
		try {
			announcementinfo = new AnnouncementInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			announcementinfo.setExecuteResult(ExecuteResult);
			announcementinfo.setExecuteMsg(ExecuteMsg);
			announcementinfo.setExecuteCount(ExecuteCount);
			// Each announcement row holds title, create_time and notice_id as strings, in server
			// order.
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String title = js_Values_new.optString("title");
					String create_time = js_Values_new.optString("create_time");
					String notice_id = js_Values_new.optString("notice_id");
					map.put("title", title);
					map.put("create_time", create_time);
					map.put("notice_id", notice_id);
					list.add(map);
				}
				announcementinfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return announcementinfo;
	}

	// 解析公告详情信息
	public static AnnouncementDetailsInfo getAnnouncementDetailsInfo(
			String jsonString) {
		// The detail is read from the Values object without a success check. A failure response
		// without Values ends in the catch with the status set but title and content unset.
		AnnouncementDetailsInfo announcementdetailsinfo = null;
		try {
			announcementdetailsinfo = new AnnouncementDetailsInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			announcementdetailsinfo.setExecuteResult(ExecuteResult);
			announcementdetailsinfo.setExecuteMsg(ExecuteMsg);
			// Only title and content are kept from Values. Any other keys the server sends are
			// ignored.
			JSONObject js_Values = jsonObject.getJSONObject("Values");
			String title = js_Values.optString("title");
			String content = js_Values.optString("content");
			announcementdetailsinfo.setTitle(title);
			announcementdetailsinfo.setContent(content);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return announcementdetailsinfo;
	}

	// 解析社区事务信息
	public static CommunityMattersInfo getCommunityMattersInfo(
			String jsonString) {
		// Rows keep activity_id, title, content, UrlPath and create_time. ExecuteCount is stored
		// alongside the list but never checked against the row count.
		CommunityMattersInfo communitymattersinfo = null;
		try {
			communitymattersinfo = new CommunityMattersInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			communitymattersinfo.setExecuteResult(ExecuteResult);
			communitymattersinfo.setExecuteMsg(ExecuteMsg);
			communitymattersinfo.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String activity_id = js_Values_new.optString("activity_id");
					String title = js_Values_new.optString("title");
					String content = js_Values_new.optString("content");
					String UrlPath = js_Values_new.optString("UrlPath");
					String create_time = js_Values_new.optString("create_time");
					map.put("activity_id", activity_id);
					map.put("title", title);
					map.put("content", content);
					map.put("UrlPath", UrlPath);
					map.put("create_time", create_time);
					list.add(map);
				}
				communitymattersinfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return communitymattersinfo;
	}

	// 解析社区事务详情信息
	public static CommunityMattersDetailsInfo getCommunityMattersDetailsInfo(
			String jsonString) {
		// Reads UrlPath, title, content and create_time from Values without a success check. A
		// failure response without Values still returns the status pair, which was set before the
		// throw.
		CommunityMattersDetailsInfo communitymattersdetailsinfo = null;
		try {
			communitymattersdetailsinfo = new CommunityMattersDetailsInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			communitymattersdetailsinfo.setExecuteResult(ExecuteResult);
			communitymattersdetailsinfo.setExecuteMsg(ExecuteMsg);
			JSONObject js_Values = jsonObject.getJSONObject("Values");
			String UrlPath = js_Values.optString("UrlPath");
			String title = js_Values.optString("title");
			String content = js_Values.optString("content");
			String create_time = js_Values.optString("create_time");
			communitymattersdetailsinfo.setUrlPath(UrlPath);
			communitymattersdetailsinfo.setTitle(title);
			communitymattersdetailsinfo.setContent(content);
			communitymattersdetailsinfo.setCreate_time(create_time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return communitymattersdetailsinfo;
	}

	// 解析首页保修类型信息
	public static HomeRepairTypeInfo getHomeRepairTypeInfo(String jsonString) {
		// Rows are pairs of id and name. ExecuteCount is copied from the top level as text.
		HomeRepairTypeInfo homerepairtypeinfo = null;
		try {
			homerepairtypeinfo = new HomeRepairTypeInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			homerepairtypeinfo.setExecuteResult(ExecuteResult);
			homerepairtypeinfo.setExecuteMsg(ExecuteMsg);
			homerepairtypeinfo.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String id = js_Values_new.optString("id");
					String name = js_Values_new.optString("name");
					map.put("id", id);
					map.put("name", name);
					list.add(map);
				}
				homerepairtypeinfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homerepairtypeinfo;
	}

	// 解析首页保修中房屋绑定信息
	public static HomeRepairBindHouseInfo getHomeRepairBindHouseInfo(
			String jsonString) {
		// Each row describes one house by its readable names (city, community, building, unit,
		// house) plus house_id and community_id. All values are kept as strings under the JSON key
		// names.
		HomeRepairBindHouseInfo homerepairbindhouseinfo = null;
		try {
			homerepairbindhouseinfo = new HomeRepairBindHouseInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			homerepairbindhouseinfo.setExecuteResult(ExecuteResult);
			homerepairbindhouseinfo.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String CommunityName = js_Values_new
							.optString("CommunityName");
					String UnitName = js_Values_new.optString("UnitName");
					String CityName = js_Values_new.optString("CityName");
					String BuildingName = js_Values_new
							.optString("BuildingName");
					String HouseName = js_Values_new.optString("HouseName");
					String house_id = js_Values_new.optString("house_id");
					String community_id = js_Values_new
							.optString("community_id");
					map.put("CommunityName", CommunityName);
					map.put("UnitName", UnitName);
					map.put("CityName", CityName);
					map.put("BuildingName", BuildingName);
					map.put("HouseName", HouseName);
					map.put("house_id", house_id);
					map.put("community_id", community_id);
					list.add(map);
				}
				homerepairbindhouseinfo.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homerepairbindhouseinfo;
	}

	// 解析首页保修中未解决的信息
	public static HomeRepairUnresolvedInfo getHomeRepairUnresolvedInfo(
			String jsonString) {
		// Besides the ten flat fields per repair, each row gets a nested list under the key
		// piclist, built from that element's picture_repairs array. The outer list is attached
		// only after every element, nested arrays included, has parsed.
		HomeRepairUnresolvedInfo Info = null;
		try {
			Info = new HomeRepairUnresolvedInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			Info.setExecuteResult(ExecuteResult);
			Info.setExecuteMsg(ExecuteMsg);
			Info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String repair_id = js_Values_new.optString("repair_id");
					String username = js_Values_new.optString("username");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String categoryName = js_Values_new
							.optString("categoryName");
					String status = js_Values_new.optString("status");
					String repair_cost = js_Values_new.optString("repair_cost");
					String repairer = js_Values_new.optString("repairer");
					String score = js_Values_new.optString("score");
					String title = js_Values_new.optString("title");
					map.put("repair_id", repair_id);
					map.put("username", username);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("categoryName", categoryName);
					map.put("status", status);
					map.put("repair_cost", repair_cost);
					map.put("repairer", repairer);
					map.put("score", score);
					map.put("title", title);
					// A fresh picture list is created for each repair, so pictures from one row
					// never leak into the next.
					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					// picture_repairs is required on every element. If one repair lacks it,
					// getJSONArray throws and the whole list is discarded, not just that row. An
					// empty array is fine and gives an empty piclist.
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_repairs");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_Values_new_2 = pic_Values.getJSONObject(j);
						Map<String, Object> map_2 = new HashMap<String, Object>();
						// Only path is read from each picture object. A repair with two pictures
						// yields a piclist of two maps, each with a single path entry.
						String path = js_Values_new_2.optString("path");
						map_2.put("path", path);
						pic_list.add(map_2);
					}
					map.put("piclist", pic_list);
					list.add(map);
				}
				Info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Info;
	}

	// 解析获取小区信息
	public static CommunitylistInfo getCommunitylistInfo(String jsonString) {
		// Rows of community_id and name, one per Values element.
		CommunitylistInfo info = null;
		try {
			info = new CommunitylistInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String community_id = js_Values_new
							.optString("community_id");
					String name = js_Values_new.optString("name");
					map.put("community_id", community_id);
					map.put("name", name);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取小区投诉信息
	public static ComplaintSolvedInfo getComplaintSolvedInfo(String jsonString) {
		// Rows keep create_time, title, content, categoryname, status, the head image and
		// complaints_id. No filtering on status happens here; the rows are whatever the server
		// returned.
		ComplaintSolvedInfo info = null;
		try {
			info = new ComplaintSolvedInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String create_time = js_Values_new.optString("create_time");
					String title = js_Values_new.optString("title");
					String content = js_Values_new.optString("content");
					String categoryname = js_Values_new
							.optString("categoryname");
					String status = js_Values_new.optString("status");
					// The server key is complaintsHeadImg, but the row stores the value under
					// ComplaintsHeadImg with a capital C. getComplaintUnresolvedInfo stores the
					// same value under complaintsHeadImg, so readers of each list must use the
					// matching key.
					String ComplaintsHeadImg = js_Values_new
							.optString("complaintsHeadImg");
					String complaints_id = js_Values_new
							.optString("complaints_id");
					map.put("create_time", create_time);
					map.put("title", title);
					map.put("content", content);
					map.put("categoryname", categoryname);
					map.put("status", status);
					map.put("ComplaintsHeadImg", ComplaintsHeadImg);
					map.put("complaints_id", complaints_id);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取小区投诉信息
	public static ComplaintUnresolvedInfo getComplaintUnresolvedInfo(
			String jsonString) {
		// Uses the same row layout as getComplaintSolvedInfo except for the head image key.
		// ExecuteCount is copied from the top level.
		ComplaintUnresolvedInfo info = null;
		try {
			info = new ComplaintUnresolvedInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String create_time = js_Values_new.optString("create_time");
					String title = js_Values_new.optString("title");
					String content = js_Values_new.optString("content");
					String categoryname = js_Values_new
							.optString("categoryname");
					String status = js_Values_new.optString("status");
					String ComplaintsHeadImg = js_Values_new
							.optString("complaintsHeadImg");
					String complaints_id = js_Values_new
							.optString("complaints_id");
					map.put("create_time", create_time);
					map.put("title", title);
					map.put("content", content);
					map.put("categoryname", categoryname);
					map.put("status", status);
					// Stored under complaintsHeadImg, with the same spelling as the JSON key.
					map.put("complaintsHeadImg", ComplaintsHeadImg);
					map.put("complaints_id", complaints_id);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取投诉详细信息
	public static ComplaintDetailsInfo getComplaintDetailsInfo(String jsonString) {
		// Parses one complaint in three stages: flat fields onto the entity, then a comment list
		// where each comment carries its own picture list, then a separate picture list for the
		// complaint itself. The order matters because both arrays are required. If commentList is
		// missing, the exception fires before pictureList is read, so neither list is set even
		// though all the flat fields already are.
		ComplaintDetailsInfo info = null;
		try {
			info = new ComplaintDetailsInfo();
			List<Map<String, Object>> list_comment = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> list_picture = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js_Values = jsonObject.getJSONObject("Values");
				String username = js_Values.optString("username");
				String create_time = js_Values.optString("create_time");
				String categoryname = js_Values.optString("categoryname");
				String title = js_Values.optString("title");
				String content = js_Values.optString("content");
				String score = js_Values.optString("score");
				String ComplaintsHeadImg = js_Values
						.optString("complaintsHeadImg");
				// Several lower-case server keys map to differently cased setters. communityname
				// goes to setCommunityname, buildingName to setBuildingName, and membername,
				// membermobile and memberpath to the member setters.
				String communityName = js_Values.optString("communityname");
				String BuildingName = js_Values.optString("buildingName");
				String UnitName = js_Values.optString("unitName");
				String HouseName = js_Values.optString("houseName");
				String MemberName = js_Values.optString("membername");
				String MemberMobile = js_Values.optString("membermobile");
				String MemberHeadImg = js_Values.optString("memberpath");
				String Status = js_Values.optString("status");
				info.setUsername(username);
				info.setCreate_time(create_time);
				info.setCategoryname(categoryname);
				info.setTitle(title);
				info.setContent(content);
				info.setComplaintsHeadImg(ComplaintsHeadImg);
				info.setScore(score);
				info.setCommunityname(communityName);
				info.setBuildingName(BuildingName);
				info.setUnitName(UnitName);
				info.setHouseName(HouseName);
				info.setMembername(MemberName);
				info.setMembermobile(MemberMobile);
				info.setMemberpath(MemberHeadImg);
				info.setStatus(Status);
				// commentList must be an array on Values. Each element becomes a map with
				// commentName, commentHeadImg, comment, create_time and commentpicture_list.
				JSONArray co_Values = js_Values.getJSONArray("commentList");
				for (int i = 0; i < co_Values.length(); i++) {
					JSONObject js_Values_new = co_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String commentName = js_Values_new.optString("commentName");
					String commentHeadImg = js_Values_new
							.optString("commentHeadImg");
					String comment = js_Values_new.optString("comment");
					String commentTime = js_Values_new
							.optString("create_time");
					map.put("commentName", commentName);
					map.put("commentHeadImg", commentHeadImg);
					map.put("comment", comment);
					map.put("create_time", commentTime);
					List<Map<String, Object>> list_commentpicture = new ArrayList<Map<String, Object>>();
					// The nested array key is CommentPictureList, with capitals, unlike the outer
					// pictureList. A comment without it aborts the whole parse.
					JSONArray cPic_Values = js_Values_new
							.getJSONArray("CommentPictureList");
					for (int j = 0; j < cPic_Values.length(); j++) {
						JSONObject js_Values_new2 = cPic_Values
								.getJSONObject(j);
						Map<String, Object> map_2 = new HashMap<String, Object>();
						String path_min = js_Values_new2.optString("path_min");
						String cpath = js_Values_new2.optString("path");
						map_2.put("path_min", path_min);
						// The full-size comment picture is stored under commentpicture_path, while
						// path_min keeps its own name. The complaint's own pictures below use path
						// instead, so the two lists need different keys when read.
						map_2.put("commentpicture_path", cpath);
						list_commentpicture.add(map_2);
					}
					map.put("commentpicture_list", list_commentpicture);
					list_comment.add(map);
				}
				// Comments are attached before the picture array is read. A missing pictureList
				// therefore still leaves the comment list on the entity.
				info.setCommentList(list_comment);

				// Each complaint picture becomes a map of path_min and path. For example, two
				// pictures give a list of two maps, in server order.
				JSONArray ap_Values = js_Values.getJSONArray("pictureList");
				for (int i = 0; i < ap_Values.length(); i++) {
					JSONObject js_Values_new = ap_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String apath_min = js_Values_new.optString("path_min");
					String apath = js_Values_new.optString("path");
					map.put("path_min", apath_min);
					map.put("path", apath);
					list_picture.add(map);
				}
				info.setPictureList(list_picture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取来访记录信息
	public static VisitorHistoryInfo getVisitorHistoryInfo(String jsonString) {
		// Visitor rows hold guest_id, guest_name, guest_mobile, expected_time and status, all as
		// strings. ExecuteCount comes from the top level.
		VisitorHistoryInfo info = null;
		try {
			info = new VisitorHistoryInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String guest_id = js_Values_new.optString("guest_id");
					String guest_name = js_Values_new.optString("guest_name");
					String guest_mobile = js_Values_new
							.optString("guest_mobile");
					String expected_time = js_Values_new
							.optString("expected_time");
					String status = js_Values_new.optString("status");
					map.put("guest_id", guest_id);
					map.put("guest_name", guest_name);
					map.put("guest_mobile", guest_mobile);
					map.put("expected_time", expected_time);
					map.put("status", status);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取来访详细信息
	public static VisitorDetailsInfo getVisitorDetailsInfo(String jsonString) {
		// On success, reads a single visitor from the Values object. Keys such as communityName
		// and houseName map to setCommunityName and setHouseName.
		VisitorDetailsInfo info = null;
		try {
			info = new VisitorDetailsInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js_Values = jsonObject.getJSONObject("Values");
				String guest_name = js_Values.optString("guest_name");
				String guest_mobile = js_Values.optString("guest_mobile");
				String sex = js_Values.optString("sex");
				String expected_time = js_Values.optString("expected_time");
				String communityname = js_Values.optString("communityName");
				String unitname = js_Values.optString("unitName");
				String buildingname = js_Values.optString("buildingName");
				String housename = js_Values.optString("houseName");
				String realname = js_Values.optString("realname");
				info.setGuest_name(guest_name);
				info.setGuest_mobile(guest_mobile);
				info.setSex(sex);
				info.setExpected_time(expected_time);
				info.setCommunityName(communityname);
				info.setUnitName(unitname);
				info.setBuildingName(buildingname);
				info.setHouseName(housename);
				info.setRealname(realname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取报修详细信息
	public static RepairDetailsInfo getRepairDetailsInfo(String jsonString) {
		// Parses one repair in four stages: flat fields, then the replymodel object, then
		// picture_repairs into piclist, then replyList with its per-reply pictures. Each nested
		// element is required in that order. The first one missing stops everything after it,
		// while anything already set is kept.
		RepairDetailsInfo info = null;
		try {
			info = new RepairDetailsInfo();
			List<Map<String, Object>> list_comment = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> list_picture = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js_Values = jsonObject.getJSONObject("Values");
				String username = js_Values.optString("username");
				String content = js_Values.optString("content");
				String create_time = js_Values.optString("create_time");
				String categoryName = js_Values.optString("categoryName");
				String status = js_Values.optString("status");
				String repair_cost = js_Values.optString("repair_cost");
				String RepairHeadImg = js_Values.optString("RepairHeadImg");
				String repairer = js_Values.optString("repairer");
				String repairer_mobile = js_Values
						.optString("repairer_mobile");
				String score = js_Values.optString("score");
				String communityName = js_Values.optString("communityName");
				String BuildingName = js_Values.optString("buildingName");
				String UnitName = js_Values.optString("unitName");
				String HouseName = js_Values.optString("houseName");
				String title = js_Values.optString("title");
				info.setUsername(username);
				info.setContent(content);
				info.setCreate_time(create_time);
				info.setCategoryName(categoryName);
				info.setStatus(status);
				info.setRepair_cost(repair_cost);
				info.setRepairHeadImg(RepairHeadImg);
				info.setRepairer(repairer);
				info.setRepairer_mobile(repairer_mobile);
				info.setScore(score);
				info.setCommunityName(communityName);
				info.setBuildingName(BuildingName);
				info.setUnitName(UnitName);
				info.setHouseName(HouseName);
				info.setTitle(title);
				// replymodel must be a JSON object, and only its reply string is kept. If it is
				// absent, the flat fields above stay set but piclist and the comment list are
				// never assigned.
				JSONObject jsonobject_replymodel = js_Values
						.getJSONObject("replymodel");
				String reply = jsonobject_replymodel.optString("reply");
				info.setReply(reply);
				// The repair's own pictures become maps of path_min and path, stored through
				// setPiclist.
				JSONArray ap_Values = js_Values
						.getJSONArray("picture_repairs");
				// Iterates in server order. An empty picture_repairs array gives an empty but
				// assigned piclist.
				for (int i = 0; i < ap_Values.length(); i++) {
					JSONObject js_Values_new = ap_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String apath_min = js_Values_new.optString("path_min");
					String apath = js_Values_new.optString("path");
					map.put("path_min", apath_min);
					map.put("path", apath);
					list_picture.add(map);
				}
				info.setPiclist(list_picture);

				JSONArray co_Values = js_Values.getJSONArray("replyList");
				for (int i = 0; i < co_Values.length(); i++) {
					JSONObject js_Values_new = co_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Reply rows use the lower-case key commentname and the key reply for the
					// text. The element's path field is stored under path.
					String commentName = js_Values_new.optString("commentname");

					String comment = js_Values_new.optString("reply");
					String commentTime = js_Values_new
							.optString("create_time");
					String commentHeadImg = js_Values_new.optString("path");
					map.put("commentname", commentName);

					map.put("reply", comment);
					map.put("create_time", commentTime);
					map.put("path", commentHeadImg);
					List<Map<String, Object>> list_commentpicture = new ArrayList<Map<String, Object>>();
					// Each reply needs its own pictureList array. An empty array gives an empty
					// commentpicture_list.
					JSONArray cPic_Values = js_Values_new
							.getJSONArray("pictureList");
					for (int j = 0; j < cPic_Values.length(); j++) {
						JSONObject js_Values_new2 = cPic_Values
								.getJSONObject(j);
						Map<String, Object> map_2 = new HashMap<String, Object>();
						String path_min = js_Values_new2.optString("path_min");
						String cpath = js_Values_new2.optString("path");
						map_2.put("path_min", path_min);
						// The full-size picture, read from path, is stored under the key path_max.
						// Readers of reply pictures therefore use path_min and path_max, while the
						// repair's own pictures above use path_min and path.
						map_2.put("path_max", cpath);
						list_commentpicture.add(map_2);
					}
					map.put("commentpicture_list", list_commentpicture);
					list_comment.add(map);
				}
				// Assigned only after all replies and their pictures have parsed. One bad reply
				// discards the whole list.
				info.setCommentList(list_comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取揽件信息
	public static ExpressCollectionNoSignInfo getExpressCollectionNoSignInfo(
			String jsonString) {
		// Parcel rows keep express_company, put_time, express_sn, express_id and status. No
		// filtering on status happens in this parser.
		ExpressCollectionNoSignInfo info = null;
		try {
			info = new ExpressCollectionNoSignInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String express_company = js_Values_new
							.optString("express_company");
					String put_time = js_Values_new.optString("put_time");
					String express_sn = js_Values_new.optString("express_sn");
					String express_id = js_Values_new.optString("express_id");
					String status = js_Values_new.optString("status");
					map.put("express_company", express_company);
					map.put("put_time", put_time);
					map.put("express_sn", express_sn);
					map.put("express_id", express_id);
					map.put("status", status);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取揽件信息
	public static ExpressCollectionDetailsInfo getExpressCollectionDetailsInfo(
			String jsonString) {
		// Reads one parcel's details from the Values object. member_get and communityname are
		// copied as strings.
		ExpressCollectionDetailsInfo info = null;
		try {
			info = new ExpressCollectionDetailsInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js_Values = jsonObject.getJSONObject("Values");
				String express_company = js_Values
						.optString("express_company");
				String express_sn = js_Values.optString("express_sn");
				String put_time = js_Values.optString("put_time");
				String express_id = js_Values.optString("express_id");
				String member_get = js_Values.optString("member_get");
				String status = js_Values.optString("status");
				String communityname = js_Values.optString("communityname");
				info.setExpress_company(express_company);
				info.setExpress_sn(express_sn);
				info.setPut_time(put_time);
				info.setExpress_id(express_id);
				info.setMember_get(member_get);
				info.setStatus(status);
				info.setCommunityname(communityname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析获取城市信息
	public static CityListInfo getCityListInfo(String jsonString) {
		// City rows of id and name.
		CityListInfo info = null;
		try {
			info = new CityListInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String id = js_Values_new.optString("id");
					String name = js_Values_new.optString("name");
					map.put("id", id);
					map.put("name", name);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/* 获取地址信息 */
	public static ChooseAddressInfo getChooseAddressInfo(String jsonString) {
		// Each address row carries eleven fields, including IsDefault, relation_id, Realname and
		// usertype. Every element is kept regardless of IsDefault, unlike in
		// getChooseAddressInfo1.
		ChooseAddressInfo info = null;
		try {
			info = new ChooseAddressInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String community_id = js_Values_new
							.optString("community_id");
					String HouseName = js_Values_new.optString("HouseName");
					String BuildingName = js_Values_new
							.optString("BuildingName");
					String CommunityName = js_Values_new
							.optString("CommunityName");
					String UnitName = js_Values_new.optString("UnitName");
					String CityName = js_Values_new.optString("CityName");
					String IsDefault = js_Values_new.optString("IsDefault");
					String house_id = js_Values_new.optString("house_id");
					String relation_id = js_Values_new.optString("relation_id");
					String Realname = js_Values_new.optString("Realname");
					String usertype = js_Values_new.optString("usertype");
					map.put("community_id", community_id);
					map.put("HouseName", HouseName);
					map.put("BuildingName", BuildingName);
					map.put("CommunityName", CommunityName);
					map.put("UnitName", UnitName);
					map.put("CityName", CityName);
					map.put("IsDefault", IsDefault);
					map.put("house_id", house_id);
					map.put("relation_id", relation_id);
					map.put("Realname", Realname);
					map.put("usertype", usertype);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/* 获取物业图片信息 */
	public static CommunityPictureInfo getCommunityPictureInfo(String jsonString) {
		// Rows pair advspic with link. ExecuteCount is copied from the top level as text.
		CommunityPictureInfo info = null;
		try {
			info = new CommunityPictureInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String advspic = js_Values_new.optString("advspic");
					String link = js_Values_new.optString("link");
					map.put("advspic", advspic);
					map.put("link", link);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/* 获取客服电话信息 */
	public static CustomerPhoneInfo getCustomerPhoneInfo(String jsonString) {
		// Values here is a single object whose name and tel are stored. The status is set before
		// Values is read, so it survives a missing Values.
		CustomerPhoneInfo info = null;
		try {
			info = new CustomerPhoneInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject jsonobject_values = jsonObject
						.getJSONObject("Values");
				String name = jsonobject_values.optString("name");
				String tel = jsonobject_values.optString("tel");
				info.setName(name);
				info.setTel(tel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/* 获取地址信息--加入IsDefault判断 */
	public static ChooseAddressInfo getChooseAddressInfo1(String jsonString) {
		// Uses the same row layout as getChooseAddressInfo minus usertype, but only elements whose
		// IsDefault is "1" become rows. For example, three addresses with IsDefault "0", "1", "0"
		// give a one-row list. If none is marked default, the result is an empty list, which is
		// still set on the entity.
		ChooseAddressInfo info = null;
		try {
			info = new ChooseAddressInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					// The check happens before the map is built, so skipped elements produce no
					// row. IsDefault is compared as text, so a numeric 1 from the server also
					// matches once optString renders it as "1".
					if ("1".equals(js_Values_new.optString("IsDefault"))) {
						Map<String, Object> map = new HashMap<String, Object>();
						String community_id = js_Values_new
								.optString("community_id");
						String HouseName = js_Values_new.optString("HouseName");
						String BuildingName = js_Values_new
								.optString("BuildingName");
						String CommunityName = js_Values_new
								.optString("CommunityName");
						String UnitName = js_Values_new.optString("UnitName");
						String CityName = js_Values_new.optString("CityName");
						String IsDefault = js_Values_new
								.optString("IsDefault");
						String house_id = js_Values_new.optString("house_id");
						String relation_id = js_Values_new
								.optString("relation_id");
						String Realname = js_Values_new.optString("Realname");
						map.put("community_id", community_id);
						map.put("HouseName", HouseName);
						map.put("BuildingName", BuildingName);
						map.put("CommunityName", CommunityName);
						map.put("UnitName", UnitName);
						map.put("CityName", CityName);
						map.put("IsDefault", IsDefault);
						map.put("house_id", house_id);
						map.put("relation_id", relation_id);
						map.put("Realname", Realname);
						list.add(map);
					}

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Reads realname from the top level beside the status pair. No Values section is consulted, so
	 * a success body must put realname at the root.
	 */
	public static CheckHouseInfo getCheckHouseInfo(String jsonString) {
		CheckHouseInfo info = null;
		try {
			info = new CheckHouseInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String realname = jsonObject.optString("realname");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setRealname(realname);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析通知信息
	public static NoticeListInfo getNoticeListInfo(String jsonString) {
		// Notice rows keep log_id, title, content, create_time and is_read. is_read is kept as the
		// server's text, so callers compare it as a string.
		NoticeListInfo Info = null;
		try {
			Info = new NoticeListInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			Info.setExecuteResult(ExecuteResult);
			Info.setExecuteMsg(ExecuteMsg);
			Info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				// Values must be an array here. This parser only copies is_read and never changes
				// it.
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String log_id = js_Values_new.optString("log_id");
					String title = js_Values_new.optString("title");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String is_read = js_Values_new.optString("is_read");
					map.put("log_id", log_id);
					map.put("title", title);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("is_read", is_read);
					list.add(map);
				}
				Info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Info;
	}

	/**
	 * Reuses NoticeListInfo for a single notice. On success, Values is an object whose five fields
	 * go straight onto the entity through setLog_id, setTitle, setContent, setCreate_time and
	 * setIs_read. This method never assigns the entity's list.
	 */
	public static NoticeListInfo getNoticeDetailsInfo(String jsonString) {
		NoticeListInfo Info = null;
		try {
			Info = new NoticeListInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			Info.setExecuteResult(ExecuteResult);
			Info.setExecuteMsg(ExecuteMsg);
			Info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {

				JSONObject jsonobject_values = jsonObject
						.getJSONObject("Values");
				String log_id = jsonobject_values.optString("log_id");
				String title = jsonobject_values.optString("title");
				String content = jsonobject_values.optString("content");
				String create_time = jsonobject_values.optString("create_time");
				String is_read = jsonobject_values.optString("is_read");
				Info.setLog_id(log_id);
				Info.setTitle(title);
				Info.setContent(content);
				Info.setCreate_time(create_time);
				Info.setIs_read(is_read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Info;
	}

	/**
	 * Parses a flat message with no ExecuteResult check, using name to decide which extra fields
	 * are copied. RepairReceive and ComplainReceive both copy orderID and recordtype, RepairFinish
	 * copies repair_id, ComplainFinish copies complaints_id, and any other name copies nothing
	 * extra. name, log_id and UserID are stored last.
	 */
	public static NoticeIdentifierInfo getNoticeIdentifierInfo(String jsonString) {
		NoticeIdentifierInfo Info = null;
		try {
			Info = new NoticeIdentifierInfo();
			JSONObject jsonObject = new JSONObject(jsonString);
			String name = jsonObject.optString("name");
			String log_id = jsonObject.optString("log_id");
			String UserID = jsonObject.optString("UserID");
			// The four checks are independent ifs, but name can equal at most one literal, so at
			// most one branch runs. For example, {"name":"RepairFinish","repair_id":"9"} sets
			// repair_id to "9" and leaves orderID, recordtype and complaints_id unset.
			if ("RepairReceive".equals(name)) {
				String orderID = jsonObject.optString("orderID");
				String recordtype = jsonObject.optString("recordtype");
				Info.setOrderID(orderID);
				Info.setRecordtype(recordtype);
			}
			if ("RepairFinish".equals(name)) {
				String repair_id = jsonObject.optString("repair_id");
				Info.setRepair_id(repair_id);

			}
			if ("ComplainReceive".equals(name)) {
				String orderID = jsonObject.optString("orderID");
				String recordtype = jsonObject.optString("recordtype");
				Info.setOrderID(orderID);
				Info.setRecordtype(recordtype);

			}
			if ("ComplainFinish".equals(name)) {
				String complaints_id = jsonObject.optString("complaints_id");
				Info.setComplaints_id(complaints_id);

			}
			// These setters run after the branches, so the values are stored whichever branch
			// matched, or if none did.
			Info.setName(name);
			Info.setLog_id(log_id);
			Info.setUserID(UserID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Info;
	}

	// 解析缴费记录信息
	public static PaymentRecordInfo getPaymentRecordInfo(String jsonString) {
		// Payment rows keep pay_way, charge_type, charge_amount, address, create_time and
		// charge_id. charge_amount stays a string, so any arithmetic needs the caller to parse it.
		PaymentRecordInfo Info = null;
		try {
			Info = new PaymentRecordInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			Info.setExecuteResult(ExecuteResult);
			Info.setExecuteMsg(ExecuteMsg);
			Info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				// Rows are kept in server order; nothing here sorts them by create_time.
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String pay_way = js_Values_new.optString("pay_way");
					String charge_type = js_Values_new.optString("charge_type");
					String charge_amount = js_Values_new
							.optString("charge_amount");
					String address = js_Values_new.optString("address");
					String create_time = js_Values_new.optString("create_time");
					String charge_id = js_Values_new.optString("charge_id");
					map.put("pay_way", pay_way);
					map.put("charge_type", charge_type);
					map.put("charge_amount", charge_amount);
					map.put("address", address);
					map.put("create_time", create_time);
					map.put("charge_id", charge_id);
					list.add(map);
				}
				Info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Info;
	}

	// 解析广场动态信息
	public static SquareCommunityDynamicInfo getSquareCommunityDynamicInfo(
			String jsonString) {
		// Each topic row gets nine flat fields plus a pictopiclist of path_min and path maps,
		// built from the element's picture_topic array.
		SquareCommunityDynamicInfo info = null;
		try {
			info = new SquareCommunityDynamicInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String uid = js_Values_new.optString("uid");
					String topic_id = js_Values_new.optString("topic_id");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String comment_count = js_Values_new
							.optString("comment_count");
					String realname = js_Values_new.optString("realname");
					String sex = js_Values_new.optString("sex");
					String path = js_Values_new.optString("path");

					String user_type = js_Values_new.optString("user_type");
					map.put("uid", uid);
					map.put("topic_id", topic_id);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("comment_count", comment_count);
					map.put("realname", realname);
					map.put("sex", sex);
					map.put("path", path);
					map.put("user_type", user_type);

					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					// picture_topic is required on every topic. One topic without it throws, and
					// then no rows are stored. An empty array gives an empty pictopiclist.
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_topic");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_pic_Values_new = pic_Values
								.getJSONObject(j);
						Map<String, Object> pic_map = new HashMap<String, Object>();
						String path_min = js_pic_Values_new
								.optString("path_min");
						String path_true = js_pic_Values_new.optString("path");
						pic_map.put("path_min", path_min);
						pic_map.put("path", path_true);
						pic_list.add(pic_map);
					}
					map.put("pictopiclist", pic_list);

					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析广场我的动态信息
	public static SquareCommunityDynamicInfo getSquareMineDynamicInfo(
			String jsonString) {
		// Reads the same flat fields as getSquareCommunityDynamicInfo plus is_first, but the
		// picture maps differ. Only path is read, and it is stored under the key path_topic, with
		// no thumbnail entry.
		SquareCommunityDynamicInfo info = null;
		try {
			info = new SquareCommunityDynamicInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String uid = js_Values_new.optString("uid");
					String topic_id = js_Values_new.optString("topic_id");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String comment_count = js_Values_new
							.optString("comment_count");
					String realname = js_Values_new.optString("realname");
					String sex = js_Values_new.optString("sex");
					String path = js_Values_new.optString("path");
					String user_type = js_Values_new.optString("user_type");
					String isfirst = js_Values_new.optString("is_first");
					map.put("uid", uid);
					map.put("topic_id", topic_id);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("comment_count", comment_count);
					map.put("realname", realname);
					map.put("sex", sex);
					map.put("path", path);
					map.put("user_type", user_type);
					map.put("is_first", isfirst);

					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_topic");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_pic_Values_new = pic_Values
								.getJSONObject(j);
						Map<String, Object> pic_map = new HashMap<String, Object>();
						String path_true = js_pic_Values_new.optString("path");
						// Readers of this list must use path_topic, not path, to get a picture's
						// address.
						pic_map.put("path_topic", path_true);
						pic_list.add(pic_map);
					}
					map.put("pictopiclist", pic_list);

					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析广场动态详情信息
	public static SquareDynamicDetailInfo getSquareDynamicDetailInfo(
			String jsonString) {
		// Parses one topic in three stages: eight flat fields, then pictures, then comments.
		// picture_topic and commentList are both required and are read in that order.
		SquareDynamicDetailInfo info = null;
		try {
			info = new SquareDynamicDetailInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js = jsonObject.getJSONObject("Values");
				String topicid = js.optString("topic_id");
				String usertype = js.optString("user_type");

				String content = js.optString("content");
				String commentcount = js.optString("comment_count");
				String path = js.optString("path");
				String sex = js.optString("sex");
				String createtime = js.optString("create_time");
				String realname = js.optString("realname");
				info.setTopic_id(topicid);
				// user_type is stored through setUser_Type, with a capital T.
				info.setUser_Type(usertype);
				info.setContent(content);
				info.setComment_count(commentcount);
				info.setPath(path);
				info.setSex(sex);
				info.setCreate_time(createtime);
				info.setRealname(realname);

				// Pictures map to path_min and path and are set via setPic_list before commentList
				// is read. A missing commentList therefore still leaves the pictures attached.
				List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
				JSONArray pic_Values = js.getJSONArray("picture_topic");
				for (int j = 0; j < pic_Values.length(); j++) {
					JSONObject js_pic_Values_new = pic_Values.getJSONObject(j);
					Map<String, Object> pic_map = new HashMap<String, Object>();
					String path_min = js_pic_Values_new.optString("path_min");
					String path_true = js_pic_Values_new.optString("path");
					pic_map.put("path_min", path_min);
					pic_map.put("path", path_true);
					pic_list.add(pic_map);
				}
				info.setPic_list(pic_list);

				List<Map<String, Object>> co_list = new ArrayList<Map<String, Object>>();
				JSONArray coo_Values = js.getJSONArray("commentList");
				for (int j = 0; j < coo_Values.length(); j++) {
					JSONObject js_co_Values_new = coo_Values.getJSONObject(j);
					Map<String, Object> co_map = new HashMap<String, Object>();
					String topic_id = js_co_Values_new.optString("topic_id");
					String comment_id = js_co_Values_new
							.optString("comment_id");
					String user_type = js_co_Values_new.optString("user_type");
					String co_content = js_co_Values_new.optString("content");
					String create_time = js_co_Values_new
							.optString("create_time");
					String co_path = js_co_Values_new.optString("path");
					String co_sex = js_co_Values_new.optString("sex");
					String uid = js_co_Values_new.optString("uid");
					String co_realname = js_co_Values_new.optString("realname");
					String to_comment_name = js_co_Values_new
							.optString("to_comment_name");
					String to_comment_id = js_co_Values_new
							.optString("to_comment_id");
					// The comment element's uid is stored under comment_uid rather than uid.
					// getSquareDynamicDetailInfoSecond stores the same value under uid, so code
					// reading comments from the two parsers must use different keys.
					co_map.put("comment_uid", uid);
					co_map.put("comment_id", comment_id);
					co_map.put("realname", co_realname);
					co_map.put("topic_id", topic_id);
					co_map.put("content", co_content);
					co_map.put("create_time", create_time);
					co_map.put("path", co_path);
					co_map.put("sex", co_sex);
					co_map.put("user_type", user_type);

					// to_comment_id and to_comment_name are copied as given. An absent key becomes
					// an empty string.
					co_map.put("to_comment_id", to_comment_id);
					co_map.put("to_comment_name", to_comment_name);
					co_list.add(co_map);
				}
				info.setComment_list(co_list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析社区活动信息
	public static CommunityEventsInfo getCommunityEventsInfo(String jsonString) {
		// Event rows keep event_id, uid, title, content, the stime, etime and deadline times,
		// attentionCount, path and url, all as strings. The times are not parsed, so any ordering
		// or comparison is left to callers.
		CommunityEventsInfo info = null;
		try {
			info = new CommunityEventsInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String event_id = js_Values_new.optString("event_id");
					String uid = js_Values_new.optString("uid");
					String title = js_Values_new.optString("title");
					String content = js_Values_new.optString("content");
					String stime = js_Values_new.optString("stime");
					String etime = js_Values_new.optString("etime");
					String deadline = js_Values_new.optString("deadline");
					String attention_count = js_Values_new
							.optString("attentionCount");
					String path = js_Values_new.optString("path");
					String url = js_Values_new.optString("url");

					map.put("event_id", event_id);
					map.put("uid", uid);
					map.put("title", title);
					map.put("content", content);
					map.put("stime", stime);
					map.put("etime", etime);
					map.put("deadline", deadline);
					map.put("attentionCount", attention_count);
					map.put("path", path);
					map.put("url", url);

					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析社区活动分类信息
	public static CommunityEventsTypeInfo getCommunityEventsTypeInfo(
			String jsonString) {
		// Category rows of category_id and title.
		CommunityEventsTypeInfo info = null;
		try {
			info = new CommunityEventsTypeInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String category_id = js_Values_new.optString("category_id");
					String title = js_Values_new.optString("title");

					map.put("category_id", category_id);
					map.put("title", title);

					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析社区详情信息
	public static CommunityEventsDetailInfo getCommunityEventsDetailInfo(
			String jsonString) {
		// Puts one event's nineteen flat fields onto the entity, then turns picture_event into a
		// list of single-entry path maps. picture_event is required: if it is missing, the flat
		// fields stay set but setPicture_event is never called.
		CommunityEventsDetailInfo info = null;
		try {
			info = new CommunityEventsDetailInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js = jsonObject.getJSONObject("Values");
				String title = js.optString("title");
				String content = js.optString("content");
				String stime = js.optString("stime");
				String etime = js.optString("etime");
				String deadline = js.optString("deadline");
				String address = js.optString("address");
				// limitCount and cost stay strings, so a limit of 0 arrives as "0" and an absent
				// one as "".
				String limitcount = js.optString("limitCount");
				String cost = js.optString("cost");
				String attentionCount = js.optString("attentionCount");
				String uid = js.optString("uid");
				String is_attend = js.optString("is_attend");
				String sex = js.optString("sex");
				String user_type = js.optString("user_type");
				String username = js.optString("username");
				String path = js.optString("path");
				String create_time = js.optString("create_time");
				String status = js.optString("status");
				String category_type = js.optString("category_type");
				String mobile = js.optString("mobile");

				info.setTitle(title);
				info.setContent(content);
				info.setStime(stime);
				info.setEtime(etime);
				info.setDeadline(deadline);
				info.setAddress(address);
				info.setLimitCount(limitcount);
				info.setCost(cost);
				info.setAttentionCount(attentionCount);
				info.setUid(uid);
				info.setIs_attend(is_attend);
				info.setSex(sex);
				info.setUser_type(user_type);
				info.setUsername(username);
				info.setPath(path);
				info.setCreate_time(create_time);
				info.setStatus(status);
				info.setCategory_type(category_type);
				info.setMobile(mobile);

				List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
				JSONArray pic_Values = js.getJSONArray("picture_event");
				// Each picture map holds only path. For example, three pictures give three
				// one-entry maps, in server order.
				for (int j = 0; j < pic_Values.length(); j++) {
					JSONObject js_pic_Values_new = pic_Values.getJSONObject(j);
					Map<String, Object> pic_map = new HashMap<String, Object>();
					String path_true = js_pic_Values_new.optString("path");
					pic_map.put("path", path_true);
					pic_list.add(pic_map);
				}
				info.setPicture_event(pic_list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/* 解析获取位置信息 */
	public static CheckHousePlaceTypeInfo getCheckHousePlaceTypeInfo(
			String jsonString) {
		// Lookup rows of position_id and position_name. Rows from getCheckHouseRecordInfo carry
		// position_name, item_name and description_name, the same name keys produced by this
		// parser and the two below.
		CheckHousePlaceTypeInfo info = null;
		try {
			info = new CheckHousePlaceTypeInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String position_id = js_Values_new.optString("position_id");
					String position_name = js_Values_new
							.optString("position_name");
					map.put("position_id", position_id);
					map.put("position_name", position_name);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static CheckHouseCheckItemInfo getCheckHouseCheckItemInfo(
			String jsonString) {
		// Lookup rows of item_id and item_name.
		CheckHouseCheckItemInfo info = null;
		try {
			info = new CheckHouseCheckItemInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				// An element missing item_name still yields a row, with "" for the name, because
				// optString never throws for an absent key.
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String item_id = js_Values_new.optString("item_id");
					String item_name = js_Values_new.optString("item_name");
					map.put("item_id", item_id);
					map.put("item_name", item_name);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static CheckHouseCheckDescriptionInfo getCheckHouseCheckDescriptionInfo(
			String jsonString) {
		// Lookup rows of description_id and description_name.
		CheckHouseCheckDescriptionInfo info = null;
		try {
			info = new CheckHouseCheckDescriptionInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String description_id = js_Values_new
							.optString("description_id");
					String description_name = js_Values_new
							.optString("description_name");
					map.put("description_id", description_id);
					map.put("description_name", description_name);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Record rows keep inspection_id, the three lookup names, create_time, status and path.
	 * ExecuteCount is taken from the top level.
	 */
	public static CheckHouseRecordInfo getCheckHouseRecordInfo(String jsonString) {
		CheckHouseRecordInfo info = null;
		try {
			info = new CheckHouseRecordInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String inspection_id = js_Values_new
							.optString("inspection_id");
					String position_name = js_Values_new
							.optString("position_name");
					String item_name = js_Values_new.optString("item_name");
					String description_name = js_Values_new
							.optString("description_name");
					String create_time = js_Values_new.optString("create_time");
					String status = js_Values_new.optString("status");
					String path = js_Values_new.optString("path");
					map.put("inspection_id", inspection_id);
					map.put("position_name", position_name);
					map.put("item_name", item_name);
					map.put("description_name", description_name);
					map.put("create_time", create_time);
					map.put("status", status);
					map.put("path", path);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static CheckHouseRecordDetailInfo getCheckHouseRecordDetailInfo(
			String jsonString) {
		// Parses one inspection record in three stages: eight flat fields, then picturelist, then
		// commentlist with a picturelist per comment. The keys here are all lower-case
		// (picturelist, commentlist), unlike those in the complaint and repair parsers.
		CheckHouseRecordDetailInfo info = null;
		try {
			info = new CheckHouseRecordDetailInfo();
			List<Map<String, Object>> list_picture = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> list_comment = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js_Values = jsonObject.getJSONObject("Values");
				String username = js_Values.optString("username");
				String create_time = js_Values.optString("create_time");
				String status = js_Values.optString("status");
				String position_name = js_Values.optString("position_name");
				String item_name = js_Values.optString("item_name");
				String description_name = js_Values
						.optString("description_name");
				String content = js_Values.optString("content");
				String path = js_Values.optString("path");
				info.setUsername(username);
				info.setCreate_time(create_time);
				info.setStatus(status);
				info.setPosition_name(position_name);
				info.setItem_name(item_name);
				info.setContent(content);
				info.setPath(path);
				info.setDescription_name(description_name);

				// Record pictures read path_min and path_max directly from the server, rather than
				// renaming path.
				JSONArray ap_Values = js_Values.getJSONArray("picturelist");
				for (int i = 0; i < ap_Values.length(); i++) {
					JSONObject js_Values_new = ap_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String path_min = js_Values_new.optString("path_min");
					String path_max = js_Values_new.optString("path_max");
					map.put("path_min", path_min);
					map.put("path_max", path_max);
					list_picture.add(map);
				}
				info.setPictureList(list_picture);

				JSONArray co_Values = js_Values.getJSONArray("commentlist");
				for (int i = 0; i < co_Values.length(); i++) {
					JSONObject js_Values_new = co_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String commentName = js_Values_new.optString("username");
					// The comment text comes from re_content and is stored under that same key.
					// username and path are also read from the comment element and stored
					// unchanged.
					String comment = js_Values_new.optString("re_content");
					String commentTime = js_Values_new
							.optString("create_time");
					String commentHeadImg = js_Values_new.optString("path");
					map.put("username", commentName);

					map.put("re_content", comment);
					map.put("create_time", commentTime);
					map.put("path", commentHeadImg);
					List<Map<String, Object>> list_commentpicture = new ArrayList<Map<String, Object>>();
					JSONArray cPic_Values = js_Values_new
							.getJSONArray("picturelist");
					// Nested comment pictures also use path_min and path_max, so record pictures
					// and comment pictures share one key layout.
					for (int j = 0; j < cPic_Values.length(); j++) {
						JSONObject js_Values_new2 = cPic_Values
								.getJSONObject(j);
						Map<String, Object> map_2 = new HashMap<String, Object>();
						String path_min = js_Values_new2.optString("path_min");
						String cpath = js_Values_new2.optString("path_max");
						map_2.put("path_min", path_min);
						map_2.put("path_max", cpath);
						list_commentpicture.add(map_2);
					}
					map.put("commentpicture_list", list_commentpicture);
					list_comment.add(map);
				}
				info.setCommentList(list_comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Besides printing the stack trace, the message is passed to LogUtil.e. e.getMessage()
			// may be null, which string concatenation renders as the text "null".
			LogUtil.e("----->" + e.getMessage());
		}
		return info;
	}

	// 解析广场第二版动态信息
	public static HomeFragmentAdapterInfoSecond getHomeFragmentAdapterSecondInfo(
			String jsonString) {
		// Topic rows carry is_first, is_top, type and favour_count in addition to the basic
		// fields. Each row also has a pictopiclist of path_min and path maps built from
		// picture_topic.
		HomeFragmentAdapterInfoSecond info = null;
		try {
			info = new HomeFragmentAdapterInfoSecond();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String is_first = js_Values_new.optString("is_first");
					String topic_id = js_Values_new.optString("topic_id");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String comment_count = js_Values_new
							.optString("comment_count");
					String realname = js_Values_new.optString("realname");
					String sex = js_Values_new.optString("sex");
					String path = js_Values_new.optString("path");
					String is_top = js_Values_new.optString("is_top");
					String type = js_Values_new.optString("type");
					String favour_count = js_Values_new
							.optString("favour_count");

					map.put("is_first", is_first);
					map.put("topic_id", topic_id);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("comment_count", comment_count);
					map.put("realname", realname);
					map.put("sex", sex);
					map.put("path", path);
					map.put("is_top", is_top);
					map.put("type", type);
					map.put("favour_count", favour_count);

					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					// A topic element without picture_topic aborts the loop and leaves the list
					// unset. The exception message is then also logged through LogUtil.
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_topic");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_pic_Values_new = pic_Values
								.getJSONObject(j);
						Map<String, Object> pic_map = new HashMap<String, Object>();
						String path_min = js_pic_Values_new
								.optString("path_min");
						String path_true = js_pic_Values_new.optString("path");
						pic_map.put("path_min", path_min);
						pic_map.put("path", path_true);
						pic_list.add(pic_map);
					}
					map.put("pictopiclist", pic_list);

					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("----->" + e.getMessage());
		}
		return info;
	}

	// 解析快捷笔记第二版动态信息
	public static HomeQuickNotesSecondInfo getHomeQuickNotesSecondInfo(
			String jsonString) {
		// Rows of notes_id, notes_url and notes_ioc, kept as strings under the same keys.
		HomeQuickNotesSecondInfo info = null;
		try {
			info = new HomeQuickNotesSecondInfo();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String notes_id = js_Values_new.optString("notes_id");
					String notes_url = js_Values_new.optString("notes_url");
					String notes_ioc = js_Values_new.optString("notes_ioc");

					map.put("notes_id", notes_id);
					map.put("notes_url", notes_url);
					map.put("notes_ioc", notes_ioc);

					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("----->" + e.getMessage());
		}
		return info;
	}

	// 解析广场动态信息
	public static SquareCommunityDynamicInfoSecond getSquareCommunityDynamicInfo1(
			String jsonString) {
		// The richest topic parser. Each row has fifteen flat fields, including is_favour,
		// is_first, is_top, community_id and is_toptic, plus two nested lists: pictopiclist from
		// picture_topic and commentList from the element's own commentList. Both nested arrays are
		// required on every topic.
		SquareCommunityDynamicInfoSecond info = null;
		try {
			info = new SquareCommunityDynamicInfoSecond();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String uid = js_Values_new.optString("uid");
					String topic_id = js_Values_new.optString("topic_id");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String comment_count = js_Values_new
							.optString("comment_count");
					String realname = js_Values_new.optString("realname");
					String sex = js_Values_new.optString("sex");
					String path = js_Values_new.optString("path");

					String user_type = js_Values_new.optString("user_type");
					String favour_count = js_Values_new
							.optString("favour_count");
					String is_favour = js_Values_new.optString("is_favour");
					String is_first = js_Values_new.optString("is_first");
					String is_top = js_Values_new.optString("is_top");
					String community_id = js_Values_new.optString("community_id");
					//对公区分
					String is_toptic=js_Values_new.optString("is_toptic");
					
					map.put("uid", uid);
					map.put("topic_id", topic_id);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("comment_count", comment_count);
					map.put("realname", realname);
					map.put("sex", sex);
					map.put("path", path);
					map.put("user_type", user_type);
					map.put("favour_count", favour_count);
					map.put("is_favour", is_favour);
					map.put("is_first", is_first);
					map.put("is_top", is_top);
					map.put("community_id", community_id);
					map.put("is_toptic", is_toptic);

					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_topic");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_pic_Values_new = pic_Values
								.getJSONObject(j);
						Map<String, Object> pic_map = new HashMap<String, Object>();
						String path_min = js_pic_Values_new
								.optString("path_min");
						String path_true = js_pic_Values_new.optString("path");
						pic_map.put("path_min", path_min);
						pic_map.put("path", path_true);
						pic_list.add(pic_map);
					}
					map.put("pictopiclist", pic_list);

					List<Map<String, Object>> comment_list = new ArrayList<Map<String, Object>>();
					// Comments for each topic are read in full here. Every topic row therefore
					// holds its comment maps, with thirteen keys each, including to_comment_id,
					// to_comment_name and to_user_type.
					JSONArray comment_Values = js_Values_new
							.getJSONArray("commentList");
					// Each comment map is built independently, so two comments with the same
					// comment_id both appear in the list. No deduplication happens.
					for (int j = 0; j < comment_Values.length(); j++) {
						JSONObject js_comment_Values_new = comment_Values
								.getJSONObject(j);
						Map<String, Object> comment_map = new HashMap<String, Object>();
						String comment_id = js_comment_Values_new
								.optString("comment_id");
						String comment_topic_content = js_comment_Values_new
								.optString("content");
						String comment_topic_uid = js_comment_Values_new
								.optString("uid");
						String comment_topic_id = js_comment_Values_new
								.optString("topic_id");
						String to_comment_id = js_comment_Values_new
								.optString("to_comment_id");
						String to_comment_name = js_comment_Values_new
								.optString("to_comment_name");
						String to_user_type = js_comment_Values_new
								.optString("to_user_type");
						String comment_create_time = js_comment_Values_new
								.optString("create_time");
						String status = js_comment_Values_new
								.optString("status");
						String comment_user_type = js_comment_Values_new
								.optString("user_type");
						String comment_sex = js_comment_Values_new
								.optString("sex");
						String comment_realname = js_comment_Values_new
								.optString("realname");
						String comment_path = js_comment_Values_new
								.optString("path");
						comment_map.put("comment_id", comment_id);
						comment_map.put("content", comment_topic_content);
						comment_map.put("uid", comment_topic_uid);
						comment_map.put("topic_id", comment_topic_id);
						comment_map.put("to_comment_id", to_comment_id);
						comment_map.put("to_comment_name", to_comment_name);
						comment_map.put("to_user_type", to_user_type);
						comment_map.put("create_time", comment_create_time);
						comment_map.put("status", status);
						comment_map.put("user_type", comment_user_type);
						comment_map.put("sex", comment_sex);
						comment_map.put("realname", comment_realname);
						comment_map.put("path", comment_path);
						comment_list.add(comment_map);
					}
					// The nested comment list is stored under commentList, the same spelling as
					// the JSON key.
					map.put("commentList", comment_list);
					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析广场我的动态信息 包括用户名 评论以及点赞 --第2版
	public static SquareCommunityDynamicInfoSecond getSquareMineDynamicInfo1(
			String jsonString) {
		// Reads the same flat fields as getSquareCommunityDynamicInfo1 except is_toptic, and
		// builds the same nested comment rows. The picture list, however, is stored under
		// picture_topic instead of pictopiclist.
		SquareCommunityDynamicInfoSecond info = null;
		try {
			info = new SquareCommunityDynamicInfoSecond();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String uid = js_Values_new.optString("uid");
					String topic_id = js_Values_new.optString("topic_id");
					String content = js_Values_new.optString("content");
					String create_time = js_Values_new.optString("create_time");
					String comment_count = js_Values_new
							.optString("comment_count");
					String realname = js_Values_new.optString("realname");
					String sex = js_Values_new.optString("sex");
					String path = js_Values_new.optString("path");
					String user_type = js_Values_new.optString("user_type");
					String isfirst = js_Values_new.optString("is_first");
					String is_favour = js_Values_new.optString("is_favour");
					String is_top = js_Values_new.optString("is_top");
					String community_id = js_Values_new
							.optString("community_id");
					String favour_count = js_Values_new
							.optString("favour_count");
					map.put("uid", uid);
					map.put("topic_id", topic_id);
					map.put("content", content);
					map.put("create_time", create_time);
					map.put("comment_count", comment_count);
					map.put("realname", realname);
					map.put("sex", sex);
					map.put("path", path);
					map.put("user_type", user_type);
					map.put("is_first", isfirst);
					map.put("is_favour", is_favour);
					map.put("is_top", is_top);
					map.put("community_id", community_id);
					map.put("favour_count", favour_count);
					List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
					JSONArray pic_Values = js_Values_new
							.getJSONArray("picture_topic");
					for (int j = 0; j < pic_Values.length(); j++) {
						JSONObject js_pic_Values_new = pic_Values
								.getJSONObject(j);
						Map<String, Object> pic_map = new HashMap<String, Object>();
						String path_min = js_pic_Values_new
								.optString("path_min");
						String path_true = js_pic_Values_new.optString("path");
						pic_map.put("path_min", path_min);
						pic_map.put("path", path_true);
						pic_list.add(pic_map);
					}
					// Code that reads rows from both this parser and
					// getSquareCommunityDynamicInfo1 must look up pictures under picture_topic
					// here and under pictopiclist there.
					map.put("picture_topic", pic_list);

					List<Map<String, Object>> comment_list = new ArrayList<Map<String, Object>>();
					JSONArray comment_Values = js_Values_new
							.getJSONArray("commentList");
					for (int j = 0; j < comment_Values.length(); j++) {
						JSONObject js_comment_Values_new = comment_Values
								.getJSONObject(j);
						Map<String, Object> comment_map = new HashMap<String, Object>();
						String comment_id = js_comment_Values_new
								.optString("comment_id");
						String comment_topic_content = js_comment_Values_new
								.optString("content");
						String comment_topic_uid = js_comment_Values_new
								.optString("uid");
						String comment_topic_id = js_comment_Values_new
								.optString("topic_id");
						String to_comment_id = js_comment_Values_new
								.optString("to_comment_id");
						String to_comment_name = js_comment_Values_new
								.optString("to_comment_name");
						String to_user_type = js_comment_Values_new
								.optString("to_user_type");
						String comment_create_time = js_comment_Values_new
								.optString("create_time");
						String status = js_comment_Values_new
								.optString("status");
						String comment_user_type = js_comment_Values_new
								.optString("user_type");
						String comment_sex = js_comment_Values_new
								.optString("sex");
						String comment_realname = js_comment_Values_new
								.optString("realname");
						String comment_path = js_comment_Values_new
								.optString("path");
						comment_map.put("comment_id", comment_id);
						comment_map.put("content", comment_topic_content);
						comment_map.put("uid", comment_topic_uid);
						comment_map.put("topic_id", comment_topic_id);
						comment_map.put("to_comment_id", to_comment_id);
						comment_map.put("to_comment_name", to_comment_name);
						comment_map.put("to_user_type", to_user_type);
						comment_map.put("create_time", comment_create_time);
						comment_map.put("status", status);
						comment_map.put("user_type", comment_user_type);
						comment_map.put("sex", comment_sex);
						comment_map.put("realname", comment_realname);
						comment_map.put("path", comment_path);
						comment_list.add(comment_map);
					}
					map.put("commentList", comment_list);
					list.add(map);

				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/*** 解析快捷面板信息 */
	public static ModuleListInfoSecond getModuleListInfoSecond(String jsonString) {
		// Menu rows with menu_id, menu_code, menu_name, menu_url and menu_ioc, in server order.
		// The list is not sorted here.
		ModuleListInfoSecond info = null;
		try {
			info = new ModuleListInfoSecond();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ExecuteCount = jsonObject.optString("ExecuteCount");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setExecuteCount(ExecuteCount);
			if ("1".equals(ExecuteResult)) {
				JSONArray ja_Values = jsonObject.getJSONArray("Values");
				for (int i = 0; i < ja_Values.length(); i++) {
					JSONObject js_Values_new = ja_Values.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String menu_id = js_Values_new.optString("menu_id");
					String menu_code = js_Values_new.optString("menu_code");
					String menu_name = js_Values_new.optString("menu_name");
					String menu_url = js_Values_new.optString("menu_url");
					String menu_ioc = js_Values_new.optString("menu_ioc");
					map.put("menu_id", menu_id);
					map.put("menu_code", menu_code);
					map.put("menu_name", menu_name);
					map.put("menu_url", menu_url);
					map.put("menu_ioc", menu_ioc);
					list.add(map);
				}
				info.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("----->" + e.getMessage());
		}
		return info;
	}

	// 解析广场动态详情信息 第2版
	public static SquareDynamicDetailInfoSecond getSquareDynamicDetailInfoSecond(
			String jsonString) {
		// Has the same structure as getSquareDynamicDetailInfo, plus favour_count and is_favour on
		// the entity. The comment maps store the comment's uid under uid, not comment_uid.
		SquareDynamicDetailInfoSecond info = null;
		try {
			info = new SquareDynamicDetailInfoSecond();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			if ("1".equals(ExecuteResult)) {
				JSONObject js = jsonObject.getJSONObject("Values");
				String topicid = js.optString("topic_id");
				String usertype = js.optString("user_type");

				String content = js.optString("content");
				String commentcount = js.optString("comment_count");
				String path = js.optString("path");
				String sex = js.optString("sex");
				String createtime = js.optString("create_time");
				String realname = js.optString("realname");
				String favour_count = js.optString("favour_count");
				String is_favour = js.optString("is_favour");
				info.setTopic_id(topicid);
				info.setUser_Type(usertype);
				info.setContent(content);
				info.setComment_count(commentcount);
				info.setPath(path);
				info.setSex(sex);
				info.setCreate_time(createtime);
				info.setRealname(realname);
				info.setFavour_count(favour_count);
				info.setIs_favour(is_favour);

				List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
				JSONArray pic_Values = js.getJSONArray("picture_topic");
				for (int j = 0; j < pic_Values.length(); j++) {
					JSONObject js_pic_Values_new = pic_Values.getJSONObject(j);
					Map<String, Object> pic_map = new HashMap<String, Object>();
					String path_min = js_pic_Values_new.optString("path_min");
					String path_true = js_pic_Values_new.optString("path");
					pic_map.put("path_min", path_min);
					pic_map.put("path", path_true);
					pic_list.add(pic_map);
				}
				info.setPic_list(pic_list);

				List<Map<String, Object>> co_list = new ArrayList<Map<String, Object>>();
				JSONArray coo_Values = js.getJSONArray("commentList");
				// Uses the same loop as the first detail parser; the comment maps differ only in
				// the uid key.
				for (int j = 0; j < coo_Values.length(); j++) {
					JSONObject js_co_Values_new = coo_Values.getJSONObject(j);
					Map<String, Object> co_map = new HashMap<String, Object>();
					String topic_id = js_co_Values_new.optString("topic_id");
					String comment_id = js_co_Values_new
							.optString("comment_id");
					String user_type = js_co_Values_new.optString("user_type");
					String co_content = js_co_Values_new.optString("content");
					String create_time = js_co_Values_new
							.optString("create_time");
					String co_path = js_co_Values_new.optString("path");
					String co_sex = js_co_Values_new.optString("sex");
					String uid = js_co_Values_new.optString("uid");
					String co_realname = js_co_Values_new.optString("realname");
					String to_comment_name = js_co_Values_new
							.optString("to_comment_name");
					String to_comment_id = js_co_Values_new
							.optString("to_comment_id");
					co_map.put("uid", uid);
					co_map.put("comment_id", comment_id);
					co_map.put("realname", co_realname);
					co_map.put("topic_id", topic_id);
					co_map.put("content", co_content);
					co_map.put("create_time", create_time);
					co_map.put("path", co_path);
					co_map.put("sex", co_sex);
					co_map.put("user_type", user_type);

					co_map.put("to_comment_id", to_comment_id);
					co_map.put("to_comment_name", to_comment_name);
					co_list.add(co_map);
				}
				info.setComment_list(co_list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/*** 解析公告公共信息 */
	public static CommonInfoSecond getCommonInfoSecond(String jsonString) {
		// Adds ResultValue to the three top-level fields that getCommonInfo reads. As there,
		// Values is never read.
		CommonInfoSecond info = null;
		try {
			info = new CommonInfoSecond();
			JSONObject jsonObject = new JSONObject(jsonString);
			String ExecuteResult = jsonObject.optString("ExecuteResult");
			String ExecuteMsg = jsonObject.optString("ExecuteMsg");
			String ImgUrl = jsonObject.optString("ImgUrl");
			String ResultValue = jsonObject.optString("ResultValue");
			info.setExecuteResult(ExecuteResult);
			info.setExecuteMsg(ExecuteMsg);
			info.setImgUrl(ImgUrl);
			info.setResultValue(ResultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/*** 解析APP版本的相关信息 */
	public static AppVersionInfoSecond getAppVersionInfoSecond(String jsonString) {
		// Reads six top-level fields, with no ExecuteResult or Values wrapper. versionCode stays a
		// string, so comparing it with the installed version needs the caller to convert it, and
		// an absent key gives "".
		AppVersionInfoSecond info = null;
		try {
			info = new AppVersionInfoSecond();
			JSONObject jsonObject = new JSONObject(jsonString);
			String appName = jsonObject.optString("appName");
			String versionCode = jsonObject.optString("versionCode");
			String versionName = jsonObject.optString("versionName");
			String apkUrl = jsonObject.optString("apkUrl");
			String changeLog = jsonObject.optString("changeLog");
			String updateTips = jsonObject.optString("updateTips");
			info.setApkUrl(apkUrl);
			info.setAppName(appName);
			info.setVersionCode(versionCode);
			info.setVersionName(versionName);
			info.setChangeLog(changeLog);
			info.setUpdateTips(updateTips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	// 解析未缴费记录信息
		public static PaymentUnpaidBillsInfo getPaymentUnpaidBillsInfo(String jsonString) {
			// Unpaid bill rows carry nine keys. The server's charge_type_code is stored under
			// charge_type, the key the paid-record parser also uses, and address is read inline.
			// year and month stay strings.
			PaymentUnpaidBillsInfo Info = null;
			try {
				Info = new PaymentUnpaidBillsInfo();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				JSONObject jsonObject = new JSONObject(jsonString);
				String ExecuteResult = jsonObject.optString("ExecuteResult");
				String ExecuteMsg = jsonObject.optString("ExecuteMsg");
				String ExecuteCount = jsonObject.optString("ExecuteCount");
				// ResultValue is a top-level string, stored whether or not the call succeeded.
				String ResultValue=jsonObject.optString("ResultValue");
				Info.setExecuteResult(ExecuteResult);
				Info.setExecuteMsg(ExecuteMsg);
				Info.setExecuteCount(ExecuteCount);
				Info.setResultValue(ResultValue);
				if ("1".equals(ExecuteResult)) {
					JSONArray ja_Values = jsonObject.getJSONArray("Values");
					for (int i = 0; i < ja_Values.length(); i++) {
						JSONObject js_Values_new = ja_Values.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						String charge_id = js_Values_new.optString("charge_id");
						String charge_sn = js_Values_new.optString("charge_sn");
						String charge_type = js_Values_new
								.optString("charge_type_code");
						String charge_amount = js_Values_new
								.optString("charge_amount");
						String house_id = js_Values_new.optString("house_id");
						String realname=js_Values_new.optString("realname");
						String year = js_Values_new.optString("year");
						String month = js_Values_new.optString("month");
						map.put("charge_id", charge_id);
						map.put("charge_sn", charge_sn);
						map.put("charge_type", charge_type);
						map.put("charge_amount", charge_amount);
						map.put("house_id", house_id);
						map.put("realname", realname);
						map.put("address", js_Values_new.optString("address"));
						map.put("year", year);
						map.put("month", month);
						list.add(map);
					}
					Info.setList(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Info;
		}
		
		//------解析获取旅游信息--------
		public static TravelingDomesticInfo getTravelingDomesticInfo(String jsonString)
		{
			// Parses a page with three parts inside Values: a banner image URL, a recommended list
			// and a more-info list. Values is fetched with getString and reparsed, which on
			// Android's org.json works whether the server sends Values as a nested object or as a
			// string holding JSON. The parts are read in the order banner, recommendations, more
			// list, and a failure in one keeps the parts already set.
			TravelingDomesticInfo info=null;
			try {
				info=new TravelingDomesticInfo();
				JSONObject jsonobject=new JSONObject(jsonString);
				//执行代码
				String ExecuteResult=jsonobject.optString("ExecuteResult");
				//执行信息
				String ExecuteMsg=jsonobject.optString("ExecuteMsg");
				//执行数量
				String ExecuteCount=jsonobject.optString("ExecuteCount");
				String ResultValue=jsonobject.optString("ResultValue");
				
				info.setExecuteResult(ExecuteResult);
				info.setExecuteMsg(ExecuteMsg);
				info.setExecuteCount(ExecuteCount);
				info.setResultValue(ResultValue);
				
				//---如果执行成功-----
				if ("1".equals(ExecuteResult)) {
					//---获取数据----
							String values=jsonobject.getString("Values");
							//解析Values里面的大部分
							JSONObject values_object=new JSONObject(values);
						//--------获取顶部图片广告--------
							String BannerImgurl=values_object.optString("BannerImgUrl");
							// The banner is stored before any list is parsed, so it survives a
							// failure in RecommendList or MoreList.
							info.setBannerImgUrl(BannerImgurl);
						//-------获取推荐商品部分------
							String strRecom=values_object.optString("RecommendList");
							// RecommendList is read with optString and reparsed by new JSONArray,
							// so it may arrive either as an array or as a string containing one.
							// If it is absent, optString gives "" and the JSONArray constructor
							// throws, which skips both lists.
							List<Map<String,Object>>list_domestic=new ArrayList<Map<String,Object>>();
							JSONArray array=new JSONArray(strRecom);
						    for (int i = 0; i < array.length(); i++) {  
                            //得到数组中的对象  
								JSONObject obj = array.getJSONObject(i); 
								Map<String,Object>map=new HashMap<String, Object>();
								//获取下一级   解析每个item里面的内容
								map.put("tid", obj.optString("tid"));
								map.put("showimg_url", obj.optString("showimg_url"));
								map.put("title", obj.optString("title"));
								map.put("intro", obj.optString("intro"));
								map.put("sign",obj.optString("sign"));
								map.put("product_code", obj.optString("product_code"));
								map.put("status", obj.optString("status"));
								map.put("exp_date", obj.optString("exp_date"));
								map.put("phonenum", obj.optString("phonenum"));
								map.put("isexp",obj.optString("isexp"));
								
								//解析TagList部分
								List<String>taglist=new ArrayList<String>();
								// taglist follows the same optString-then-reparse route, and an
								// item without it throws and discards all recommendations. Each
								// tag is kept as a plain string, so {"taglist":["a","b"]} gives a
								// List<String> of size 2 in the row.
								String Strtaglist=obj.optString("taglist");
								JSONArray mArray=new JSONArray(Strtaglist);
								for (int j = 0; j < mArray.length(); j++) {
									//得到个标签
									taglist.add(mArray.getString(j).toString());
								}
								map.put("taglist", taglist);
								//加入到Recommendlist里面
								list_domestic.add(map);
							}
						    // Recommendations are attached before MoreList is read, so a bad
						    // MoreList leaves them in place.
						    info.setRecommendList(list_domestic);
						//-----MoreList部分-----
							List<Map<String,Object>>list_more=new ArrayList<Map<String,Object>>();
							// Unlike RecommendList, MoreList must be a real JSON array;
							// getJSONArray does not accept a string holding one.
							JSONArray array_moreinfo=values_object.getJSONArray("MoreList");
							 for (int i = 0; i < array_moreinfo.length(); i++) {  
		                            //得到数组中的对象  
									JSONObject obj = array_moreinfo.getJSONObject(i); 
									Map<String,Object>map=new HashMap<String, Object>();
									map.put("nid", obj.optString("nid"));
									map.put("img_url", obj.optString("img_url"));
									map.put("title", obj.optString("title"));
									map.put("intro", obj.optString("intro"));
								    map.put("uid", obj.optString("uid"));
								    // More-list rows store the server's creat_time spelling.
								    // getTravelingMoreinfoListInfo uses create_time for the same
								    // kind of row, so readers must pick the key according to the
								    // source.
								    map.put("creat_time", obj.optString("creat_time"));
								    map.put("status", obj.optString("status"));
								    map.put("sort", obj.optString("sort"));
								    map.put("type", obj.optString("type"));
									list_more.add(map);
							    }
							 info.setMoreList(list_more);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		
		//------------解析国内游的列表---------------
		public static TravelingDomesticListInfo getTravelingDomesticListInfo(String jsonString)
		{
			// Values here is a top-level array of the same recommendation items as in
			// getTravelingDomesticInfo, each with ten string fields and a taglist. The tags are
			// logged as they are read.
			TravelingDomesticListInfo info=null;
			try {
				info=new TravelingDomesticListInfo();
				JSONObject jsonobject=new JSONObject(jsonString);
				//执行代码
				String ExecuteResult=jsonobject.optString("ExecuteResult");
				//执行信息
				String ExecuteMsg=jsonobject.optString("ExecuteMsg");
				//执行数量
				String ExecuteCount=jsonobject.optString("ExecuteCount");
				String ResultValue=jsonobject.optString("ResultValue");
				
				info.setExecuteResult(ExecuteResult);
				info.setExecuteMsg(ExecuteMsg);
				info.setExecuteCount(ExecuteCount);
				info.setResultValue(ResultValue);
				
				//---如果执行成功-----
				if ("1".equals(ExecuteResult)) {
						//-------获取推荐商品部分------
							List<Map<String,Object>>list_domestic=new ArrayList<Map<String,Object>>();
							JSONArray array=jsonobject.getJSONArray("Values");
						    // Each element must be an object. The parse ends at the first element
						    // that is not, and the list is never assigned.
						    for (int i = 0; i < array.length(); i++) {  
                            //得到数组中的对象  
								JSONObject obj = array.getJSONObject(i); 
								Map<String,Object>map=new HashMap<String, Object>();
								//获取下一级   解析每个item里面的内容
								map.put("tid", obj.optString("tid"));
								map.put("showimg_url", obj.optString("showimg_url"));
								map.put("title", obj.optString("title"));
								map.put("intro", obj.optString("intro"));
								map.put("sign",obj.optString("sign"));
								map.put("product_code", obj.optString("product_code"));
								map.put("status", obj.optString("status"));
								map.put("exp_date", obj.optString("exp_date"));
								map.put("phonenum", obj.optString("phonenum"));
								map.put("isexp",obj.optString("isexp"));
								
								//解析TagList部分
								List<String>taglist=new ArrayList<String>();
								String Strtaglist=obj.optString("taglist");
								// Logs the raw taglist text at info level under TAG for every
								// item.
								Log.i(TAG, "----->getDommesticGood--"+Strtaglist);
								// A missing taglist becomes "" and makes this constructor throw,
								// so one item without tags discards the whole list.
								JSONArray mArray=new JSONArray(Strtaglist);
								for (int j = 0; j < mArray.length(); j++) {
									//得到个标签
									Log.i(TAG, "----->getDommesticGood--"+mArray.getString(j));
									taglist.add(mArray.getString(j));
								}
								map.put("taglist", taglist);
								// Writes a log line marking that an item's tags have been parsed.
								Log.i(TAG, "----->getDommesticGood--8");
								//加入到Recommendlist里面
								list_domestic.add(map);
							}
							info.setRecommendList(list_domestic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		
		//------------解析旅游更多信息的列表---------------
				public static TravelingMoreinfoListInfo getTravelingMoreinfoListInfo(String jsonString)
				{
					// More-info rows with twelve string fields, including content, pvcount and
					// areaname. pvcount stays text, so sorting by it needs the caller to convert
					// it.
					TravelingMoreinfoListInfo info=null;
					try {
						info=new TravelingMoreinfoListInfo();
						JSONObject jsonobject=new JSONObject(jsonString);
						//执行代码
						String ExecuteResult=jsonobject.optString("ExecuteResult");
						//执行信息
						String ExecuteMsg=jsonobject.optString("ExecuteMsg");
						//执行数量
						String ExecuteCount=jsonobject.optString("ExecuteCount");
						String ResultValue=jsonobject.optString("ResultValue");
						
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						info.setExecuteCount(ExecuteCount);
						info.setResultValue(ResultValue);
						
						//---如果执行成功-----
						if ("1".equals(ExecuteResult)) {
									List<Map<String,Object>>list_domestic=new ArrayList<Map<String,Object>>();
									JSONArray array=jsonobject.getJSONArray("Values");
								    // The list is built in server order and assigned via
								    // setMoreInfoList only when all elements have parsed.
								    for (int i = 0; i < array.length(); i++) {  
		                            //得到数组中的对象  
										JSONObject obj = array.getJSONObject(i); 
										Map<String,Object>map=new HashMap<String, Object>();
										//获取下一级   解析每个item里面的内容
										map.put("nid", obj.optString("nid"));
										map.put("img_url", obj.optString("img_url"));
										map.put("title", obj.optString("title"));
										map.put("intro", obj.optString("intro"));
										map.put("uid",obj.optString("uid"));
										map.put("create_time", obj.optString("create_time"));
										map.put("status", obj.optString("status"));
										map.put("sort", obj.optString("sort"));
										map.put("type", obj.optString("type"));
										map.put("content",obj.optString("content"));
										map.put("pvcount", obj.optString("pvcount"));
										map.put("areaname", obj.optString("areaname"));
										//加入到列表里面
										list_domestic.add(map);
									}
									info.setMoreInfoList(list_domestic);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return info;
				}
				
				//----解析旅游详情里面的描述-----------
				public static TravelinListDetailyInfo getTravelinListDetailyInfo(String jsonString)
				{
					// Rows of img_url, img_width and img_height, with the sizes kept as text. An
					// image whose size keys are absent gets "" for both, so callers converting
					// them to numbers must handle empty strings.
					TravelinListDetailyInfo info=null;
					try {
						info=new TravelinListDetailyInfo();
						JSONObject jsonobject=new JSONObject(jsonString);
						//执行代码
						String ExecuteResult=jsonobject.optString("ExecuteResult");
						//执行信息
						String ExecuteMsg=jsonobject.optString("ExecuteMsg");
						//执行数量
						String ExecuteCount=jsonobject.optString("ExecuteCount");
						String ResultValue=jsonobject.optString("ResultValue");
						
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						info.setExecuteCount(ExecuteCount);
						info.setResultValue(ResultValue);
						
						//---如果执行成功-----
						if ("1".equals(ExecuteResult)) {
									List<Map<String,Object>>list_domestic=new ArrayList<Map<String,Object>>();
									JSONArray array=jsonobject.getJSONArray("Values");
								    for (int i = 0; i < array.length(); i++) {  
		                            //得到数组中的对象  
										JSONObject obj = array.getJSONObject(i); 
										Map<String,Object>map=new HashMap<String, Object>();
										//获取下一级   解析每个item里面的内容
										map.put("img_url", obj.optString("img_url"));
										map.put("img_width", obj.optString("img_width"));
										map.put("img_height", obj.optString("img_height"));
										//加入到列表里面
										list_domestic.add(map);
									}
									info.setList(list_domestic);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return info;
				}

				//------解析最新的旅游的分享
				public static TravelShareInfo getTravelShareInfo(String jsonString)
				{
					// Share rows use the same twelve keys as getTravelingMoreinfoListInfo, except
					// that type is replaced by realname.
					TravelShareInfo info = null;
				 	try {
						info = new TravelShareInfo();
						List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
						JSONObject jsonobject = new JSONObject(jsonString);
						//获取执行代号
						String ExecuteResult = jsonobject.optString("ExecuteResult");
						//获取执行信息
						String ExecuteMsg = jsonobject.optString("ExecuteMsg");
						//获取执行数计数
						String ExecuteCount = jsonobject.optString("ExecuteCount");
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						info.setExecuteCount(ExecuteCount);
						//-----如果获取信息成功------
						if("1".equals(ExecuteResult)){
							// Values must be an array of share items. An object in its place
							// throws and leaves the list unassigned, while the three status fields
							// stay set.
							JSONArray arr_Values = jsonobject.getJSONArray("Values");
							//------开始遍历Json数组------
							for (int i = 0; i < arr_Values.length(); i++) {
								JSONObject obj_Value = arr_Values.getJSONObject(i);
								Map<String,Object> map = new HashMap<String, Object>();
								String nid = obj_Value.optString("nid");
								String img_url = obj_Value.optString("img_url");
								String title = obj_Value.optString("title");
								String intro = obj_Value.optString("intro");
								String content = obj_Value.optString("content");
								String realname = obj_Value.optString("realname");
								String uid = obj_Value.optString("uid");
								String create_time = obj_Value.optString("create_time");
								String status = obj_Value.optString("status");
								String sort = obj_Value.optString("sort");
								String pvcount = obj_Value.optString("pvcount");
								String areaname = obj_Value.optString("areaname");
								
								map.put("nid",nid);
								map.put("img_url",img_url);
								map.put("title",title);
								map.put("intro",intro);
								map.put("content",content);
								map.put("realname",realname);
								map.put("uid",uid);
								map.put("create_time",create_time);
								map.put("status",status);
								map.put("sort",sort);
								map.put("pvcount",pvcount);
								map.put("areaname",areaname);
								 
								list.add(map);
							}
							//---加入到Info的成员中去
							info.setList(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return info;
				}

				//-------解析管家的资料----
				public static HousekeeperInfoThird getHousekeeperInfoThird(String jsonString)
				{
					// On success, reads nickname, mobile and headpath from the Values object. The
					// status pair is stored first, so it survives a missing Values.
					HousekeeperInfoThird info = null;
					try {
						info = new HousekeeperInfoThird();
						JSONObject jsonobject = new JSONObject(jsonString);
						//获取执行代号
						String ExecuteResult = jsonobject.optString("ExecuteResult");
						//获取执行信息
						String ExecuteMsg = jsonobject.optString("ExecuteMsg");
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						//-----如果获取信息成功------
						if("1".equals(ExecuteResult)){
							JSONObject obj_Value = jsonobject.getJSONObject("Values");
							String nickname = obj_Value.optString("nickname");
							String mobile = obj_Value.optString("mobile");
							String headpath = obj_Value.optString("headpath");
							
							info.setNickname(nickname);
							info.setMobile(mobile);
							info.setHeadpath(headpath);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return info;
				}

				//------解析我的房屋的区域
				public static MyHouseCommunityareaInfo getMyHouseCommunityareaInfo(String jsonString)
				{
					// Area rows keep communityarea_id, name and the parent community_id. Buildings
					// from getMyHouseBuildingInfo refer back to an area through the same
					// communityarea_id key.
					MyHouseCommunityareaInfo info = null;
					try {
						info = new MyHouseCommunityareaInfo();
						List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
						JSONObject jsonobject = new JSONObject(jsonString);
						//获取执行代号
						String ExecuteResult = jsonobject.optString("ExecuteResult");
						//获取执行信息
						String ExecuteMsg = jsonobject.optString("ExecuteMsg");
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						//-----如果获取信息成功------
						if("1".equals(ExecuteResult)){
							// A row is added for every element, even one whose communityarea_id is
							// empty.
							JSONArray arr_Values = jsonobject.getJSONArray("Values");
							//------开始遍历Json数组------
							for (int i = 0; i < arr_Values.length(); i++) {
								JSONObject obj_Value = arr_Values.getJSONObject(i);
								Map<String,Object> map = new HashMap<String, Object>();
								String Id = obj_Value.optString("communityarea_id");
								String Name = obj_Value.optString("name");
								String community_id = obj_Value.optString("community_id");
								map.put("communityarea_id", Id);
								map.put("name", Name);
								map.put("community_id", community_id);
								list.add(map);
							}
							info.setList(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return info;
				}

				// 解析订单流水号
				public static ChargeSnSecondInfo getChargeSnSecondInfo(
						String jsonString) {
					// Reads only the top-level trio of ExecuteResult, ExecuteMsg and ResultValue;
					// no Values section is consulted.
					ChargeSnSecondInfo info = null;
					try {
						info = new ChargeSnSecondInfo();
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						JSONObject jsonObject = new JSONObject(jsonString);
						String ExecuteResult = jsonObject.optString("ExecuteResult");
						String ExecuteMsg = jsonObject.optString("ExecuteMsg");
						String ResultValue = jsonObject.optString("ResultValue");
						info.setExecuteResult(ExecuteResult);
						info.setExecuteMsg(ExecuteMsg);
						info.setResultValue(ResultValue);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return info;
				}
				
				//---解析当前住户的信息----
				public static CurrentHousePeploeInfo getCurrentHousePeploeInfo(String jsonString)
				{
					// Values is fetched as text and reparsed into an object holding Title and
					// Ulist. Ulist is itself reparsed with new JSONArray, so both may arrive as
					// nested JSON or as strings containing JSON.
					CurrentHousePeploeInfo currentHousePeploeInfo=null;
					try {
						currentHousePeploeInfo=new CurrentHousePeploeInfo();
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								JSONObject jsonObject = new JSONObject(jsonString);
								String ExecuteResult = jsonObject.optString("ExecuteResult");
								String ExecuteMsg = jsonObject.optString("ExecuteMsg");
								currentHousePeploeInfo.setExecuteResult(ExecuteResult);
								currentHousePeploeInfo.setExecuteMsg(ExecuteMsg);
								if("1".equals(ExecuteResult))
								{
									// getString throws when Values is absent, so a success body
									// without it returns with only the status set.
									String array=jsonObject.getString("Values");
									JSONObject jsonObject2=new JSONObject(array);
									String Title=jsonObject2.optString("Title");
									currentHousePeploeInfo.setTitle(Title);
									
									// An absent Ulist gives "", and the JSONArray constructor
									// below then throws, leaving Title set but the list
									// unassigned.
									String strUlist=jsonObject2.optString("Ulist");
									List<Map<String,Object>> Ulist=new ArrayList<Map<String,Object>>();
									
										// Each element becomes a map of Name, Utype, PartMobile
										// and ImgPath, under the server's own keys.
										JSONArray Jarray=new JSONArray(strUlist);
										for (int i = 0; i < Jarray.length(); i++) {  
		                            //得到数组中的对象  
											JSONObject ele = Jarray.getJSONObject(i); 
											Map<String,Object>map=new HashMap<String, Object>();
											//获取下一级   解析每个item里面的内容
											map.put("Name",ele.optString("Name"));
											map.put("Utype",ele.optString("Utype"));
											map.put("PartMobile", ele.optString("PartMobile"));
											map.put("ImgPath", ele.optString("ImgPath"));
											Ulist.add(map);
									}
									
									// Assigned only after the loop; an empty Ulist array gives an
									// empty list.
									currentHousePeploeInfo.setList(Ulist);
								}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return currentHousePeploeInfo;
				}
}
