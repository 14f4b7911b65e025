package com.lorlenix.wygamesdk.login.phone;

public class PhoneLoginPresenter implements PhoneLogin.Presenter {

    private PhoneLogin.View mView;

    private PhoneLogin.Model mModel;

    public PhoneLoginPresenter(PhoneLogin.View mView, PhoneLogin.Model mModel) {
        this.mView = mView;
        this.mModel = mModel;
        // Registering last means the view is handed an instance that is already fully built.
        this.mView.setPresenter(this);
    }
}
