package com.evronia.administrator.absclient.model;

import java.io.Serializable;

/**
 * The "data" object of the login answer. It is cached as JSON under this class name and read back
 * with Gson or fastjson, so the field names are the JSON keys.
 */
public class UserData implements Serializable {

    private int ID;// 用户ID
    private String PSP_CODE;// 登录凭证
    private String Mobile;// 手机号

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPSP_CODE() {
        return PSP_CODE;
    }

    public void setPSP_CODE(String PSP_CODE) {
        this.PSP_CODE = PSP_CODE;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
}
