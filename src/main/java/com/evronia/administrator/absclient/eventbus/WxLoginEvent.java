/*
 * Carries a login result as a plain event object. The four-argument constructor records a success
 * with the user's openid, nickname, nickpic and unionid. The no-argument constructor records a
 * failure and leaves those strings null. Setters can change any field later, including the success
 * flag.
 */
package com.evronia.administrator.absclient.eventbus;

public class WxLoginEvent {

    private boolean loginSuccess;


    private String openid;// 用户标识
    private String nickname;
    private String nickpic;
    private String unionid;



    /*
    成功
     */
    public WxLoginEvent(String openid, String nickname, String nickpic, String unionid) {
        // Success is implied by choosing this constructor; no flag is passed in.
        this.loginSuccess=true;
        this.openid = openid;
        this.nickname = nickname;
        this.nickpic = nickpic;
        this.unionid = unionid;
    }

    /*
    失败
     */
    public WxLoginEvent() {
        // The four identity strings stay null here, so readers should test isLoginSuccess before
        // using them.
        this.loginSuccess=false;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickpic() {
        return nickpic;
    }

    public void setNickpic(String nickpic) {
        this.nickpic = nickpic;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
