/*
 * Sends exactly one login request per fragment instance, chosen from its arguments: WeChat login,
 * logging in again with a saved account, or a new visitor login. The presenter reports back
 * through the view methods. showAccount hides the spinner and fills in the account, and showPwd
 * fills in the password. saveAccountPwdCapture waits for the next draw, writes a PNG of the
 * credentials area and then hands the result to OneClickUtils.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 游客注册 / 游客再次登录 / 微信登录 / 授权登录 共用的页面：按参数只发一次请求，注册成功后显示并截图保存账号密码。
 */
public class VisitorRegisterFragment extends BaseFragment implements VisitorRegister.View {

    private VisitorRegister.Presenter mPresenter;
    private View mCaptureLl;
    private TextView mAccountTv;
    private TextView mPwdTv;
    private View mPb;
    /**
     * onActivityCreated can run again for the same instance, for example when its view is rebuilt
     * from the back stack. This flag stops the request from being sent twice.
     */
    private boolean mIsRequested = false;

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_visitor_register", "layout"), container, false);
        root.setOnTouchListener(this);
        mCaptureLl = root.findViewById(Utils.getIdentifier("wy_visitor_capture_ll", "id"));
        mAccountTv = (TextView) root.findViewById(Utils.getIdentifier("wy_visitor_account_tv", "id"));
        mPwdTv = (TextView) root.findViewById(Utils.getIdentifier("wy_visitor_pwd_tv", "id"));
        mPb = root.findViewById(Utils.getIdentifier("wy_visitor_pb", "id"));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires mPresenter to be set already, because one of the three calls below runs at
        // once.
        if (mIsRequested) {
            return;
        }
        mIsRequested = true;
        Bundle bundle = getArguments();
        String key = Utils.getString(Utils.getIdentifier("key_account_info", "string"));
        // A WeChat code takes priority over a saved account. Example: arguments holding both
        // wx_login_code and an account lead to wxLogin. With neither, or with no arguments at all,
        // a new visitor login is sent.
        if (bundle != null && bundle.getString("wx_login_code") != null) {
            mPresenter.wxLogin(bundle.getString("wx_login_code"));
        } else if (bundle != null && bundle.getParcelable(key) != null) {
            mPresenter.loginAgain((AccountInfo) bundle.getParcelable(key));
        } else {
            mPresenter.login();
        }
    }

    @Override
    public void setPresenter(VisitorRegister.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void finishActivity() {
        WyGameHandler.removeLoginView();
    }

    @Override
    public void showAccount(String account) {
        // The spinner is hidden when the account arrives.
        mPb.setVisibility(View.GONE);
        mAccountTv.setText("账号：" + account);
    }

    @Override
    public void showPwd(String pwd) {
        mPwdTv.setText("密码：" + pwd);
    }

    //页面布局好并显示出账号密码后，把该区域存成图片（files/pictures 下的 PNG），再完成登录
    @Override
    public void saveAccountPwdCapture(final AccountInfo accountInfo, final ResultLoginBody resultLoginBody) {
        // The pre-draw listener fires just before the next frame, after the new text has been laid
        // out. It removes itself first so that it runs only once, and returning true lets that
        // frame draw.
        mCaptureLl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCaptureLl.getViewTreeObserver().removeOnPreDrawListener(this);
                saveCapture(accountInfo);
                // Login still completes when the capture fails, because saveCapture catches and
                // logs its own errors.
                loginSuccesss(accountInfo, resultLoginBody);
                return true;
            }
        });
        // Forces a draw pass so the listener fires even when nothing else on screen changes.
        mCaptureLl.invalidate();
    }

    private void saveCapture(AccountInfo accountInfo) {
        try {
            // createBitmap throws for a zero width or height. A view that was never measured (0x0)
            // therefore gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(mCaptureLl.getWidth(), 1), Math.max(mCaptureLl.getHeight(), 1), Bitmap.Config.ARGB_8888);
            mCaptureLl.draw(new Canvas(bitmap));
            // Writes to the app's internal files directory. If mkdirs fails, opening the stream
            // throws and the catch below logs it.
            File dir = new File(Utils.getContext().getFilesDir(), "pictures");
            dir.mkdirs();
            // One file per account name, so saving the same account again overwrites its earlier
            // picture.
            FileOutputStream out = new FileOutputStream(new File(dir, "wy_account_" + accountInfo.getAccount() + ".png"));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            L.e("save account capture failed: " + e.getMessage());
        }
    }

    @Override
    public void loginSuccesss(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // Hands both the account and the server result to the shared OneClickUtils singleton.
        OneClickUtils.getInstance().loginSuccesss(accountInfo, resultLoginBody);
    }

    //服务器要求重新登录：切换账号页
    @Override
    public void showSwitchLoggedinAccountFragment(AccountInfo accountInfo) {
        // Opens the first-login page with its back key, in the same fragment manager that holds
        // this fragment.
        LoginViewDialogFrame.addFirstLoginPage(getFragmentManager(), true);
    }
}
