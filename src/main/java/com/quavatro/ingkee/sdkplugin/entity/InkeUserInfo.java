/*
 * Plain holder for an openid, token, nickname, int sex code and portrait, filled field by field
 * after the no-argument constructor or all at once through the five-argument one.
 */
package com.quavatro.ingkee.sdkplugin.entity;

public class InkeUserInfo {
    public String openid;
    public String token;
    public String nickname;
    public int sex;
    public String portrait;

    public InkeUserInfo() {
        super();
    }

    public InkeUserInfo(String openid, String token, String nickname, int sex, String portrait) {
        super();
        this.openid = openid;
        this.token = token;
        this.nickname = nickname;
        this.sex = sex;
        this.portrait = portrait;
    }

    /**
     * Builds a debug string of the fields; openid and sex are printed without quotes, the other
     * strings inside single quotes.
     */
    @Override
    public String toString() {
        return "InkeUserInfo{" +
                "openid=" + openid +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", sex=" + sex +
                ", portrait='" + portrait + '\'' +
                '}';
    }
}
