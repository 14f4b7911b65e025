/*
 * Forwards each navigation request to the matching view method and builds the list of saved
 * accounts from AccountDbUtils.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursorWrapper;
import com.lorlenix.wygamesdk.db.AccountDbUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginPresenter implements FirstLogin.Presenter {

    private FirstLogin.View mView;

    /**
     * Registers itself on the view in the constructor, so creating the presenter is enough to wire
     * the page.
     */
    public FirstLoginPresenter(FirstLogin.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void turnToWxLogin(String code) {
        mView.showWxLoginFragment(code);
    }

    //本地保存的账号，最近登录的在前
    @Override
    public List<AccountInfo> getLoggedinAccountList() {
        List<AccountInfo> list = new ArrayList<>();
        // Opens a new cursor on each call; an empty table gives an empty list.
        AccountCursorWrapper cursor = new AccountCursorWrapper(AccountDbUtils.queryAllAccountDesc());
        while (cursor.moveToNext()) {
            list.add(cursor.getAccountInfo());
        }
        // Each AccountInfo is built from values that were already read, so the list stays usable
        // after the cursor is closed.
        cursor.close();
        return list;
    }

    @Override
    public void turnToVisitorRegister() {
        mView.showVisitorRegisterFragment();
    }

    @Override
    public void turnToExistingAccountLogin() {
        mView.showExistingAccountLoginFragment();
    }

    @Override
    public void turnToPhoneLogin() {
        mView.showPhoneLoginFragment();
    }

    @Override
    public void turnToAccessLogin(String uid, String token) {
        mView.showAccessLogin(uid, token);
    }
}
