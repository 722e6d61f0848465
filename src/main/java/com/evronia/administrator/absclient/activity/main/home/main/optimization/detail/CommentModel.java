package com.evronia.administrator.absclient.activity.main.home.main.optimization.detail;

/**
 * One comment under an article or a buyer photo: its id, text, the writer's avatar and name, the
 * like count, whether the user liked it, and the shop's reply (empty when none).
 */
public class CommentModel {

    private int messageId;
    private String message;
    private String photo;
    private String nickname;
    private int msg_likeqty;
    private boolean msg_likeflag;
    private String reply;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMsg_likeqty() {
        return msg_likeqty;
    }

    public void setMsg_likeqty(int msg_likeqty) {
        this.msg_likeqty = msg_likeqty;
    }

    public boolean isMsg_likeflag() {
        return msg_likeflag;
    }

    public void setMsg_likeflag(boolean msg_likeflag) {
        this.msg_likeflag = msg_likeflag;
    }

    public String getReply() {
        return reply;
    }
}
