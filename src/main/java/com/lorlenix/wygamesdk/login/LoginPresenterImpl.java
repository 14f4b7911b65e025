/*
 * Drives the login screens. It chooses the first-login or normal login page, logs in again with
 * the stored account, and decides what to show after a successful response. handleLoginResult
 * records the token in AppConfig and the database and folds the server's action list into one key.
 * It then notifies the game callback and switches on that key to open a phone-binding page,
 * real-name verification, or to finish. The constructor registers itself with the view, so the
 * view holds its presenter before any other call.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import java.util.List;

public class LoginPresenterImpl implements Login.Presenter {

  /**
   * This field is package-private so LoginObserver can drive the view directly on failure paths.
   */
  Login.View view;
  private Login.Model model;

  public LoginPresenterImpl(Login.View view, Login.Model model) {
    this.view = view;
    this.model = model;
    this.view.setPresenter(this);
  }

  /**
   * LoginObserver calls this only after an "ok" status with a user present, with info already
   * holding the new uid and token.
   */
  void handleLoginResult(AccountInfo info, ResultLoginBody resultLoginBody) {
    view.hideLoading();
    AppConfig.sCurrentToken = info.getToken();
    model.updateAccountToDb(info);
    //判断登录后需要的操作
    String loginAction = "";
    String proActionTip = "";
    String realActionTip = "";
    List<ResulLoginActions> actions = resultLoginBody.getActions();
    boolean subscribe = false;

    // When the action list is null or empty, loginAction stays "" and the flow ends with
    // finishLogin.
    if (actions != null && actions.size() > 0) {
      for (ResulLoginActions loginActions : actions) {
        //是否要订阅
        if (loginActions.getType().equals("subscribe")) {
          subscribe = true;
        }
        //手机是否绑定
        if (loginActions.getType().equals("mobile")) {
          proActionTip = "mobile";
          // A force value of "1" upgrades the tip to its mandatory variant. If the list has
          // several entries of the same type, the last one wins.
          if (loginActions.getForce().equals("1")) {
            proActionTip = "mobile_must";
          }
        } else if (loginActions.getType().equals("real_name")) { //是否实名认证
          realActionTip = "real_name";
          if (loginActions.getForce().equals("1")) {
            realActionTip = "real_name_must";
          }
        }
      }
      // The phone part always comes first. Example: mobile forced plus optional real_name gives
      // "mobile_must&real_name"; a real_name entry alone gives "real_name".
      if (proActionTip.equals("") || realActionTip.equals("")) {
        if (proActionTip.equals("") && realActionTip.equals("")) {
          loginAction = "";
        } else {
          loginAction = proActionTip + realActionTip;
        }
      } else {
        loginAction = proActionTip + "&" + realActionTip;
      }
    }
    // The flag is set before the callback fires, so the game sees the current value when it is
    // notified.
    AppConfig.sIsSubscribeConnect = subscribe;
    // The game is told the login succeeded before any binding or verification page appears,
    // whatever the user does there.
    notifyLoginSuccess(info);
    if (!loginAction.equals("")) {
      switch (loginAction) {
        case "mobile":
          // 手机绑定
          boolean isBindMobileRemind =
              SharedPrefUtils.getInstance().getBoolean(
                  Utils.getString(Utils.getIdentifier("key_no_remind_again", "string")), false);
          // The no-remind preference delays the optional phone prompt for 24 * 3600 * 1000 =
          // 86,400,000 ms. Example: with the timestamp saved 10 hours ago, login finishes at once;
          // after 24 hours the bind page shows again.
          if (isBindMobileRemind) {
            long unBindMobileRemindTime = SharedPrefUtils.getInstance().getLong("key_no_remind_again_time");
            if ((System.currentTimeMillis() - unBindMobileRemindTime) >= 24 * 3600 * 1000) {
              view.showBindPage(info, "mobile");
            } else {
              view.finishLogin();
            }
          } else {
            view.showBindPage(info, "mobile");
          }
          break;
        case "mobile_must":
          // 必须绑定手机
          view.showBindPage(info, "mobile_must");
          break;
        case "real_name":
          // 实名认证
          view.showRealNameVerify(info, false);
          break;
        case "real_name_must":
          // 必须实名认证
          view.showRealNameVerify(info, true);
          break;
        case "mobile_must&real_name":
          // 必须绑定手机，实名认证
          view.showBindPage(info, "mobile_must&real_name");
          break;
        case "mobile&real_name":
          // 手机绑定，实名认证
          boolean isBindMobileAndRealNameRemind =
              SharedPrefUtils.getInstance().getBoolean(
                  Utils.getString(Utils.getIdentifier("key_no_remind_again", "string")), false);
          // Within the delay window only the phone step is skipped; optional real-name
          // verification is still shown.
          if (isBindMobileAndRealNameRemind) {
            long unBindMobileAndRealNameRemindTime =
                SharedPrefUtils.getInstance().getLong("key_no_remind_again_time");
            if ((System.currentTimeMillis() - unBindMobileAndRealNameRemindTime)
                >= 24 * 3600 * 1000) {
              view.showBindPage(info, "mobile&real_name");
            } else {
              view.showRealNameVerify(info, false);
            }
          } else {
            view.showBindPage(info, "mobile&real_name");
          }
          break;
        case "mobile_must&real_name_must":

          // 必须绑定手机，必须实名认证
          view.showBindPage(info, "mobile_must&real_name_must");
          break;
        case "mobile&real_name_must":
          // 手机绑定，必须实名认证
          boolean isBindMobile =
              SharedPrefUtils.getInstance().getBoolean(
                  Utils.getString(Utils.getIdentifier("key_no_remind_again", "string")), false);
          // Within the delay window the phone step is skipped and the user goes straight to
          // mandatory real-name verification.
          if (isBindMobile) {
            long unBindMobileRemindTime = SharedPrefUtils.getInstance().getLong("key_no_remind_again_time");
            if ((System.currentTimeMillis() - unBindMobileRemindTime) >= 24 * 3600 * 1000) {
              view.showBindPage(info, "mobile&real_name_must");
            } else {
              view.showRealNameVerify(info, true);
            }
          } else {
            view.showBindPage(info, "mobile&real_name_must");
          }
          break;
        default:
          view.finishLogin();
          break;
      }
    } else {
      view.finishLogin();
    }
  }

  private void notifyLoginSuccess(AccountInfo info) {
    // The current account is recorded only when a callback is registered; with no callback,
    // nothing here runs.
    if (WyGameHandler.sICallbackLoginInfo != null) {
      AppConfig.sCurrentAccount = info.getAccount();
      LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
      WyGameHandler.sICallbackLoginInfo.onSuccess(loginInfo);
    }
  }

  private void loginWithType(AccountInfo info, String type) {
    // The observer gets the same info object, so the uid and token from the server land in the
    // record that is then saved.
    model.login(
        info.getAccount(),
        info.getPwd(),
        type,
        new LoginObserver(this, info));
  }

  @Override
  public void checkFirstLogin() {
    if (model.isFirstLogin()) {
      view.showFirstLoginPage();
    } else {
      view.showLoginPage();
    }
  }

  @Override
  public void loginWithLastAccount() {
    AccountInfo info = model.getLastLoginAccount();
    String type = Utils.getString(Utils.getIdentifier("login_type_check_token", "string"));
    // handleLoginResult later replaces this stored token with the one the server returns.
    AppConfig.sCurrentToken = info.getToken();
    loginWithType(info, type);
  }

  @Override
  public void showLastAccount() {
    AccountInfo info = model.getLastLoginAccount();
    view.showAccount(info);
  }

  @Override
  public void onRegisterRequested() {
    view.showRegisterPage();
  }

  @Override
  public void onLoginFinished() {
    view.closeLoginPage();
  }
}
