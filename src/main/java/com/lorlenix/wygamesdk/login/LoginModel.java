/*
 * Hides the local account table and the login request behind the presenter's model interface.
 * isFirstLogin and getLastLoginAccount both run the same descending account query and close the
 * cursor before returning. updateAccountToDb writes an account back after a successful login.
 * login builds the request parameters and hands the raw response to the observer the caller
 * supplies.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursorWrapper;
import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class LoginModel implements Login.Model {
  @Override
  public boolean isFirstLogin() {
    Cursor cursor = AccountDbUtils.queryAllAccountDesc();
    int count = cursor.getCount();
    cursor.close();

    // An empty table (count 0) means no account has been stored yet, so the presenter picks the
    // first-login page.
    return count <= 0;
  }

  @Override
  public AccountInfo getLastLoginAccount() {
    AccountCursorWrapper cursorWrapper =
        new AccountCursorWrapper(AccountDbUtils.queryAllAccountDesc());
    // Only the first row of the descending query is read; later rows are ignored.
    cursorWrapper.moveToFirst();
    AccountInfo accountInfo = cursorWrapper.getAccountInfo();
    cursorWrapper.close();

    return accountInfo;
  }

  @Override
  public void updateAccountToDb(AccountInfo accountInfo) {
    AccountDbUtils.insertOrUpdateAccount(
        accountInfo.getUid(),
        accountInfo.getAccount(),
        accountInfo.getPwd(),
        accountInfo.getToken(),
        accountInfo.getLoginType(),
        accountInfo.getPhone());
  }

  @Override
  public void login(
      String account, String pwd, String loginType, Observer<ResponseBody> observer) {
    // Only account, password and login type fill their slots; the other parameter slots are passed
    // as empty strings and the last as null. loginType is also passed on its own as the second
    // argument.
    RetrofitUtils.getInstance().login(
        ParamsUtils.getInstance()
            .generateLoginParams(
                "",
                "",
                account,
                pwd,
                loginType,
                "",
                "",
                "",
                "", null),
        loginType, observer);
  }
}
