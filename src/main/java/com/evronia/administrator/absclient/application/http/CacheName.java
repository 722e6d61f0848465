/*
 * Gathers shared string constants in one interface; as interface fields they are implicitly public
 * static final compile-time constants, so the compiler copies each value into every class that
 * uses it, and a value changed here takes effect in those classes only after they are recompiled.
 */
package com.evronia.administrator.absclient.application.http;

public interface CacheName {

    String NOTIFICATION_FLAG_GIFT = "notification_flag_new_gift";
    String SplashVersion = "SPLASH_VERSION";
    String VersionCode = "VersionCode";
    String LifeMsgNumbers = "LifeMsgNumbers";
    String MsgCount = "MsgCount";
    String QiyuMsgCount = "QiyuMsgCount";
    String PLACE_HOLDER_1 = "placeholder1";
    String PLACE_HOLDER_2 = "placeholder2";
    String PLACE_HOLDER_3 = "placeholder3";
    String NOTIFICATION_FLAG_MONTH_GIFT = "notification_flag_month_gift";
    String CITY_LIST = "city_list";
    String XINGE_TOKEN = "xinge_token";
    String CarNumber = "CarNumber";
    String JsonData = "JsonData";
    String Latitude = "Latitude";
    String Longitude = "Longitude";
    String CITY_VERSIONS = "city_versions";
    String CHECK_VERSION_DATE = "check_version_date";
    String HOME_STORE_FLAG = "home_store_flag";
    String LOAD_HOME_DATA_TIME = "load_home_data_time";
    String HOME_MENU_TAG = "home_menu_tag";

}
