/*
 * Fast-login screen fragment that inflates its layout and sends clicks on the user-agreement text
 * and the fast-login button to onClick. A click on the agreement text starts WebGameActivity with
 * a title and a page address as extras. showUserPrivacyFragment adds UserAgreementFragment with
 * the isUserPrivacy argument to the content container, but only while the "shown" preference flag
 * is false.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.R;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

public class FastLoginFragment extends BaseFragment implements View.OnClickListener {

  private TextView userAgreement;
  private TextView loginFast;
  private boolean mIsCounting = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.wy_fragment_fast_login, container,false);
    view.setOnTouchListener(this);
    init(view);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public static FastLoginFragment newInstance() {
    return new FastLoginFragment();
  }

  private void init(View view) {

    userAgreement = view.findViewById(R.id.xx_login_user_agreement_tv);
    loginFast = view.findViewById(R.id.xx_login_fast_btn);
    userAgreement.setOnClickListener(this);
    loginFast.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.xx_login_user_agreement_tv) {
      Intent intent = new Intent(Utils.getContext(), WebGameActivity.class);
      intent.putExtra("name", "用户协议");
      intent.putExtra("webGameUrl", "https://box.gameportal.example/kds_dev/v1/web/index.html?page=11");
      // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
      // setFlags replaces any flags already on the intent.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Utils.getContext().startActivity(intent);
    } else if(v.getId() == R.id.xx_login_fast_btn){

    }
  }

  @Override
  public void showToast(String msg) {
    ToastUtils.showShort(msg);
  }

  public void showUserPrivacyFragment() {
    // 用户隐私弹窗
    boolean ifIsShow = SharedPrefUtils.getInstance().getBoolean("wy_user_privacy_is_show", false);
    if(!ifIsShow){
      UserAgreementFragment userPrivacyFragment = UserAgreementFragment.newInstance();
      Bundle bundle = new Bundle();
      bundle.putBoolean("isUserPrivacy",true);
      userPrivacyFragment.setArguments(bundle);
      // The container id is looked up by name at runtime, so the layout must define an id named
      // content_fl.
      FragmentUtils.addFragmentToActivity(getFragmentManager(),userPrivacyFragment, Utils.getIdentifier("content_fl","id"));
    }
  }
}
