/*
 * Lets the current user attach a phone number, area code and password to the account, or skip
 * straight to the homepage. The area code comes back from SelectCountryActivity under request code
 * 20. Requesting a code and confirming both validate the inputs before calling sendRequest, and
 * replies arrive in onDataReceived under a target name. A "verifyPhoneCode" reply starts a
 * 60-second countdown held in countdown and driven by message 100 through onMessage; an
 * "addUserInfo" reply opens the homepage.
 */
package com.zalrerix.tyw2concept.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;

/**
 * 说明：微信绑定账号界面
 */
public class WxBindPhoneActivity extends BaseActivity {

    @BindView(R.id.tv_area_cold)
    TextView tvAreaCold;
    @BindView(R.id.editText_input)
    EditText editTextInput;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.pwd_rl)
    RelativeLayout pwdRl;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.tv_password)
    ImageView tvPassword;
    @BindView(R.id.btn_password_show)
    ImageButton btnPasswordShow;

    private LoginApiManager loginApi;
    private UserData userData;
    /**
     * Seconds left before the code button is re-enabled; set to 60 when a code is sent and lowered
     * once per tick of message 100.
     */
    private int countdown;

    /**
     * False by default, meaning the password is masked; each tap on the show button flips it.
     */
    private boolean passwordVisible;

    /**
     * Last values read from the inputs, kept so the "editUserPhone" reply can build the stored
     * phone string.
     */
    private String phone;
    private String areaCode;
    private String password;
    private String verificationCode;


    @Override
    protected void initData(Bundle savedInstanceState) {
        loginApi = new LoginApiManager();
        // userData is read once here and supplies the user id for the verification-code request.
        userData = myApplication.getUserData();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_wx_bind_phone);
        ButterKnife.bind(this);

    }

    @Override
    protected <T> void onDataReceived(T data, String target) {
        super.onDataReceived(data, target);
        switch (target) {
            case "addUserInfo":
                startActivity(new Intent(WxBindPhoneActivity.this, HomepageActivity.class));
                break;
            case "verifyPhoneCode":
                ToastUtil.showToast(WxBindPhoneActivity.this, R.string.get_verfication_code);
                // Trace: countdown 60 shows "60s"; each tick after 1000 ms lowers it by one, so
                // "0s" appears after 60 ticks and the next tick restores the button, about 61
                // seconds in all.
                countdown = 60;
                btnVerificationCode.setText(countdown + "s");
                handler.sendEmptyMessageDelayed(100, 1000);
                break;
            case "editUserPhone":
                // Stored as area code, a space, then the number; for example "+44" and
                // "7700900000" give "+44 7700900000", the "+" having been added in
                // onActivityResult.
                myApplication.getUserData().setPhone(areaCode+" "+phone);
                finish();
                break;

        }
    }

    /**
     * 这个方法接收选择国家区号返回的字符串
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 matches the request code passed to startActivityForResult for the country picker; an
        // extra "ccode" of "44" shows as "+44".
        if (requestCode == 20) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String ccode = bundle.getString("ccode");
                tvAreaCold.setText("+" + ccode);
            }
        }
    }

    @OnClick({R.id.tv_area_cold, R.id.btn_verification_code, R.id.btn_confirm, R.id.btn_skip, R.id.btn_password_show})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        HttpRequest request = null;
        switch (v.getId()) {
            case R.id.tv_area_cold:
                Intent intent = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.btn_verification_code:
                phone = editTextInput.getText().toString().trim();
                areaCode = tvAreaCold.getText().toString().trim();
                password = edtPassword.getText().toString().trim();
                // An empty phone stops silently with no toast; the password must be present and in
                // a valid format even just to request a code.
                if (phone.isEmpty()) {
                    break;
                } else if (password.isEmpty()) {
                    ToastUtil.showToast(WxBindPhoneActivity.this, R.string.login_input_password);
                    break;
                } else if(!EditTextUtil.isPasswordFormatValid(password)){
                    ToastUtil.showToast(WxBindPhoneActivity.this, R.string.login_input_password_format_error);
                    break;
                }
                request = loginApi.createVerifyPhoneCodeRequest(phone ,areaCode,"3", userData.getUserId());
                sendRequest(request);
                break;

            case R.id.btn_confirm:
                phone = editTextInput.getText().toString().trim();
                areaCode = tvAreaCold.getText().toString().trim();
                password = edtPassword.getText().toString().trim();
                verificationCode = edtVerificationCode.getText().toString().trim();
                // Checks run in the order phone, password, password format, code; the first
                // failure stops with its toast (none for the phone) and nothing is sent.
                if (phone.isEmpty()) {
                    break;
                } else if (password.isEmpty()) {
                    ToastUtil.showToast(WxBindPhoneActivity.this, R.string.login_input_password);
                    break;
                } else if(!EditTextUtil.isPasswordFormatValid(password)){
                    ToastUtil.showToast(WxBindPhoneActivity.this, R.string.login_input_password_format_error);
                    break;
                } else if (verificationCode.isEmpty()) {
                    ToastUtil.showToast(WxBindPhoneActivity.this, R.string.login_input_verification_code);
                    break;
                }else {
                    request = UserDataApiManager.createAddUserInfoRequest(phone,areaCode,verificationCode,password, myApplication.getUserData().getUserId());
                    sendRequest(request);
                }
                break;

            case R.id.btn_password_show:
                // The visible-password input type shows the characters, and the other branch
                // reapplies the text-password type to mask them again; the icon is swapped to
                // match.
                if (!passwordVisible) {
                    passwordVisible = true;
                    btnPasswordShow.setImageResource(R.drawable.button_password_show);
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    btnPasswordShow.setImageResource(R.drawable.button_password_hide);
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;

            // Finishing here takes this screen off the back stack after the homepage opens.
            case R.id.btn_skip:
                startActivity(new Intent(WxBindPhoneActivity.this, HomepageActivity.class));
                finish();
                break;
        }
    }


    /**
     * 说明：处理消息（验证码倒计时）
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Only message 100 is handled here; other messages reach only the base class.
        if (msg.what == 100) {
            // At zero the button text is reset and the button re-enabled, and no further tick is
            // queued, which ends the chain.
            if (countdown == 0) {
                //重置验证码的文字信息
                btnVerificationCode.setText(getResources().getString(R.string.login_send_verification_code));
                btnVerificationCode.setEnabled(true);
                handler.removeMessages(100);
                return;
            }
            countdown--;
            btnVerificationCode.setText(countdown + "s");
            btnVerificationCode.setEnabled(false);
            // Removing pending 100 messages before queuing the next keeps a single tick chain,
            // even if a second code reply queued another message.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

}
