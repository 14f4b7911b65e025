/*
 * Handles the response to one login attempt and routes the outcome back into the presenter that
 * created it. The body is decoded through GzipUtils and parsed into ResultLoginBody. When the
 * status is "ok" and a user is present, the shared AccountInfo gets the server's uid and token and
 * the presenter continues the post-login flow. A null body, a non-ok status, a missing user, an
 * exception or a stream error each show a failure toast, hide the loading state and show the
 * account again so the user can retry.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class LoginObserver implements Observer<ResponseBody> {
  final LoginPresenterImpl presenter;
  /**
   * The same AccountInfo that the presenter sent. It is filled in here and then saved by the
   * presenter.
   */
  final AccountInfo info;

  LoginObserver(LoginPresenterImpl presenter, AccountInfo info) {
    this.presenter = presenter;
    this.info = info;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  public void handleResponse(ResponseBody value) {
    try {
      ResultLoginBody resultLoginBody =
          JsonUtils.jsonToObject(GzipUtils.getReqData(value), ResultLoginBody.class);
      if (resultLoginBody != null) {
        // If the status is null, equals throws, and the catch below treats it as a network
        // failure.
        if (resultLoginBody.getStatus().equals("ok")) {
          if (resultLoginBody.getUser() != null) {
            info.setUid(resultLoginBody.getUser().getId());
            info.setToken(resultLoginBody.getUser().getToken());
            // The phone is cleared to an empty string, so the saved record stores no phone from
            // this login.
            info.setPhone("");
            // handleLoginResult hides the loading state itself and saves info to the database.
            presenter.handleLoginResult(info, resultLoginBody);
          } else {
            presenter.view.showToast(Utils.getString(Utils.getIdentifier("login_fail_please_check_network", "string")));
            presenter.view.hideLoading();
            presenter.view.showAccount(info);
          }
        } else {
          // Only on a non-ok status is the server's own errmsg shown; the other failure paths use
          // the generic network-failure string resource.
          presenter.view.showToast(resultLoginBody.getErrmsg());
          presenter.view.hideLoading();
          presenter.view.showAccount(info);
          L.e(resultLoginBody.getErrmsg());
        }
      } else {
        presenter.view.showToast(Utils.getString(Utils.getIdentifier("login_fail_please_check_network", "string")));
        presenter.view.hideLoading();
        presenter.view.showAccount(info);
      }
    } catch (Exception e) {
      e.printStackTrace();
      presenter.view.showToast(Utils.getString(Utils.getIdentifier("login_fail_please_check_network", "string")));
      presenter.view.hideLoading();
      presenter.view.showAccount(info);
    }
  }

  @Override
  public void onNext(ResponseBody value) {
    handleResponse(value);
  }

  @Override
  public void onError(Throwable e) {
    // Transport errors reach the view the same way as a failed parse, so the user sees one failure
    // message for both.
    presenter.view.showToast(Utils.getString(Utils.getIdentifier("login_fail_please_check_network", "string")));
    presenter.view.hideLoading();
    presenter.view.showAccount(info);
  }

  @Override
  public void onComplete() {

  }
}
