/*
 * Wires a view and a model together; the constructor registers the presenter with the view, so
 * callers need no separate setPresenter call.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

public class WyAccountRegisterOrLoginPresenter implements WyAccountRegisterOrLogin.Presenter {

    private WyAccountRegisterOrLogin.View mView;

    private WyAccountRegisterOrLogin.Model mModel;

    public WyAccountRegisterOrLoginPresenter(WyAccountRegisterOrLogin.View mView, WyAccountRegisterOrLogin.Model mModel) {
        this.mView = mView;
        this.mModel = mModel;
        this.mView.setPresenter(this);
    }
}
