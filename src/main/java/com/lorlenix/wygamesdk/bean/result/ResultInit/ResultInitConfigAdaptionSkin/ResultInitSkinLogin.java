/*
 * Plain data holder for the login options of the skin settings in the init result, with one
 * sub-object for each of guest, register, mobile, WeChat and one-click login; it has no logic, and
 * any field left unset reads back as null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLogin {

    /**
     * 访客登录
     */
    private ResultInitSkinLoginGuest guest;
    /**
     * 注册登录
     */
    private ResultInitSkinLoginRegister register;
    /**
     * 手机号登录
     */
    private ResultInitSkinLoginMobile mobile;
    /**
     * 微信登录
     */
    private ResultInitSkinLoginWx weixin;
    /**
     * 一键登录
     */
    private ResultInitSkinLoginFast one_click;

    public ResultInitSkinLoginGuest getGuest() {
        return guest;
    }

    public void setGuest(ResultInitSkinLoginGuest guest) {
        this.guest = guest;
    }

    public ResultInitSkinLoginRegister getRegister() {
        return register;
    }

    public void setRegister(ResultInitSkinLoginRegister register) {
        this.register = register;
    }

    public ResultInitSkinLoginMobile getMobile() {
        return mobile;
    }

    public void setMobile(ResultInitSkinLoginMobile mobile) {
        this.mobile = mobile;
    }


    public ResultInitSkinLoginWx getWeixin() {
        return weixin;
    }

    public void setWeixin(ResultInitSkinLoginWx weixin) {
        this.weixin = weixin;
    }

    /**
     * The accessor names keep the field's underscore spelling, getOne_click and setOne_click, so
     * anything that matches properties by getter or setter name must use one_click rather than
     * oneClick.
     */
    public ResultInitSkinLoginFast getOne_click() {
        return one_click;
    }

    public void setOne_click(ResultInitSkinLoginFast one_click) {
        this.one_click = one_click;
    }
}
