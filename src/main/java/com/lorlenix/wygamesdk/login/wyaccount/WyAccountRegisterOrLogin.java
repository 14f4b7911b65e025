/*
 * Declares view, presenter and model roles; the view only receives its presenter.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

public interface WyAccountRegisterOrLogin {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
    }

    interface Model {
    }
}
