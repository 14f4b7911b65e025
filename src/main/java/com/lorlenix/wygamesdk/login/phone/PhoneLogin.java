/*
 * The view only takes its presenter; the presenter and model declare nothing.
 */
package com.lorlenix.wygamesdk.login.phone;

public interface PhoneLogin {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
    }

    interface Model {
    }
}
