/*
 * Holds one user's profile as a serializable bean, where each private field has a matching getter
 * and setter that store or return the value unchanged. There is no validation, conversion or
 * cross-field check. Unset fields keep Java defaults: 0 for int, false for boolean and null for
 * String and Object. Default Java serialization writes fields by name, and with no
 * serialVersionUID declared the stream version is derived from the class shape. Renaming, adding
 * or removing a member therefore stops older serialized copies from reading back.
 */
package com.evronia.administrator.absclient.model;

import java.io.Serializable;

/**
 * Nothing here is synchronized, so an instance shared between threads needs outside coordination.
 */
public class UserInfoModel implements Serializable {

    /**
     * The capitalized field names differ from the lower-case setter parameters, which is why
     * several setters assign without this.
     */
    private int UserID;
    private String Mobile;
    private String UserName;
    /**
     * Date-like values such as this one and the free-period start and end are kept as raw strings;
     * no format is parsed or enforced.
     */
    private String PSP_REGISTRATION_DT;
    /**
     * Amount is a string too, so any arithmetic on it needs parsing by the caller.
     */
    private String Amount;
    private String BirthDay;
    /**
     * Gender is an int with no range check; any value set is returned as is.
     */
    private int Gender;
    private int FamilySize;
    private boolean HasChild;
    /**
     * Nothing ties ChildBirthDay to HasChild; either can be set while the other is null or false.
     */
    private String ChildBirthDay;
    private int CityID;
    private String CityName;
    /**
     * ProvID and Points are typed Object, so the getter returns whatever was stored and a caller
     * must check the runtime type before casting.
     */
    private Object ProvID;
    private Object Points;
    private String XPS_START_FREE_DT;
    private String XPS_END_FREE_DT;
    private String XPS_MOBILE_IMEI;
    /**
     * The numeric id and the name and icon strings below are separate fields; changing one does
     * not update the others.
     */
    private int XPS_CTG_ID;
    private String CTG_NAME;
    private String Photo;
    private String CTG_ICON;
    private String PSP_CODE;
    /**
     * TotalMonths and FreeMonths are independent ints; no check keeps one within the other.
     */
    private int TotalMonths;
    private int FreeMonths;
    private int CouponsCount;
    /**
     * The three order counters differ only by suffix and are stored and read separately.
     */
    private int OrderCount_1;
    private int OrderCount_2;
    private int OrderCount_3;
    private String OpenUrl;

    /*
    店主数量
     */
    private int StewardNum;

    /*
    登录状态标识
     */
    private Object token;

    /*
    认证状态标识
     */
    private String Auth;

    /**
     * Kept apart from CTG_NAME; neither value is derived from the other.
     */
    private String CTG_NAME_DESC;

    private boolean WSP_QQ_OAUTH_FLAG; // qq是否认证
    private boolean WSP_WX_OAUTH_FLAG; // 微信是否认证
    private boolean WSP_WB_OAUTH_FLAG; // 微博是否认证
    private boolean pwd_set_flag; // 密码是否设置

    public int getUserID() {
        return UserID;
    }

    /**
     * The parameter userID differs in case from the field UserID, so the bare assignment targets
     * the field. If the parameter were renamed to match, the assignment would need this. so it
     * does not assign the parameter to itself.
     */
    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPSP_REGISTRATION_DT() {
        return PSP_REGISTRATION_DT;
    }

    public void setPSP_REGISTRATION_DT(String PSP_REGISTRATION_DT) {
        this.PSP_REGISTRATION_DT = PSP_REGISTRATION_DT;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public int getFamilySize() {
        return FamilySize;
    }

    public void setFamilySize(int familySize) {
        FamilySize = familySize;
    }

    public boolean isHasChild() {
        return HasChild;
    }

    public void setHasChild(boolean hasChild) {
        HasChild = hasChild;
    }

    public String getChildBirthDay() {
        return ChildBirthDay;
    }

    public void setChildBirthDay(String childBirthDay) {
        ChildBirthDay = childBirthDay;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public Object getProvID() {
        return ProvID;
    }

    public void setProvID(Object provID) {
        ProvID = provID;
    }

    public Object getPoints() {
        return Points;
    }

    public void setPoints(Object points) {
        Points = points;
    }

    public String getXPS_START_FREE_DT() {
        return XPS_START_FREE_DT;
    }

    public void setXPS_START_FREE_DT(String XPS_START_FREE_DT) {
        this.XPS_START_FREE_DT = XPS_START_FREE_DT;
    }

    public String getXPS_END_FREE_DT() {
        return XPS_END_FREE_DT;
    }

    public void setXPS_END_FREE_DT(String XPS_END_FREE_DT) {
        this.XPS_END_FREE_DT = XPS_END_FREE_DT;
    }

    public String getXPS_MOBILE_IMEI() {
        return XPS_MOBILE_IMEI;
    }

    public void setXPS_MOBILE_IMEI(String XPS_MOBILE_IMEI) {
        this.XPS_MOBILE_IMEI = XPS_MOBILE_IMEI;
    }

    public int getXPS_CTG_ID() {
        return XPS_CTG_ID;
    }

    public void setXPS_CTG_ID(int XPS_CTG_ID) {
        this.XPS_CTG_ID = XPS_CTG_ID;
    }

    public String getCTG_NAME() {
        return CTG_NAME;
    }

    public void setCTG_NAME(String CTG_NAME) {
        this.CTG_NAME = CTG_NAME;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getCTG_ICON() {
        return CTG_ICON;
    }

    public void setCTG_ICON(String CTG_ICON) {
        this.CTG_ICON = CTG_ICON;
    }

    public String getPSP_CODE() {
        return PSP_CODE;
    }

    public void setPSP_CODE(String PSP_CODE) {
        this.PSP_CODE = PSP_CODE;
    }

    public int getTotalMonths() {
        return TotalMonths;
    }

    public void setTotalMonths(int totalMonths) {
        TotalMonths = totalMonths;
    }

    public int getFreeMonths() {
        return FreeMonths;
    }

    public void setFreeMonths(int freeMonths) {
        FreeMonths = freeMonths;
    }

    public int getCouponsCount() {
        return CouponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        CouponsCount = couponsCount;
    }

    public int getOrderCount_1() {
        return OrderCount_1;
    }

    public void setOrderCount_1(int orderCount_1) {
        OrderCount_1 = orderCount_1;
    }

    public int getOrderCount_2() {
        return OrderCount_2;
    }

    public void setOrderCount_2(int orderCount_2) {
        OrderCount_2 = orderCount_2;
    }

    public int getOrderCount_3() {
        return OrderCount_3;
    }

    public void setOrderCount_3(int orderCount_3) {
        OrderCount_3 = orderCount_3;
    }

    public String getOpenUrl() {
        return OpenUrl;
    }

    /**
     * Here the parameter shares the field's exact name, so this. is what makes the assignment
     * reach the field.
     */
    public void setOpenUrl(String OpenUrl) {
        this.OpenUrl = OpenUrl;
    }

    public int getStewardNum() {
        return StewardNum;
    }

    public void setStewardNum(int stewardNum) {
        StewardNum = stewardNum;
    }

    public Object getToken() {
        return token;
    }

    /**
     * Accepts any object or null; after storing null, getToken returns null again as it did before
     * any call.
     */
    public void setToken(Object token) {
        this.token = token;
    }

    public String getAuth() {
        return Auth;
    }

    public void setAuth(String auth) {
        Auth = auth;
    }

    public String getCTG_NAME_DESC() {
        return CTG_NAME_DESC;
    }

    public void setCTG_NAME_DESC(String CTG_NAME_DESC) {
        this.CTG_NAME_DESC = CTG_NAME_DESC;
    }

    public boolean isWSP_QQ_OAUTH_FLAG() {
        return WSP_QQ_OAUTH_FLAG;
    }

    public void setWSP_QQ_OAUTH_FLAG(boolean WSP_QQ_OAUTH_FLAG) {
        this.WSP_QQ_OAUTH_FLAG = WSP_QQ_OAUTH_FLAG;
    }

    public boolean isWSP_WX_OAUTH_FLAG() {
        return WSP_WX_OAUTH_FLAG;
    }

    public void setWSP_WX_OAUTH_FLAG(boolean WSP_WX_OAUTH_FLAG) {
        this.WSP_WX_OAUTH_FLAG = WSP_WX_OAUTH_FLAG;
    }

    public boolean isWSP_WB_OAUTH_FLAG() {
        return WSP_WB_OAUTH_FLAG;
    }

    public void setWSP_WB_OAUTH_FLAG(boolean WSP_WB_OAUTH_FLAG) {
        this.WSP_WB_OAUTH_FLAG = WSP_WB_OAUTH_FLAG;
    }

    /**
     * Returns false until a setter call stores true, since boolean fields default to false.
     */
    public boolean isPwd_set_flag() {
        return pwd_set_flag;
    }

    public void setPwd_set_flag(boolean pwd_set_flag) {
        this.pwd_set_flag = pwd_set_flag;
    }
}
