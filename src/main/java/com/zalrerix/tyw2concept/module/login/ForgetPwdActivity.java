/*
 * First step of password recovery: the user enters a phone number or email address and an area
 * code, requests a verification code, types it, and moves on to ChangePwdActivity. Each click
 * reclassifies the account as email when it contains "@" and as phone otherwise, and that type
 * picks which code request is sent. A successful request starts a 60-second countdown on the code
 * button, driven by handler message 100 and processed in onMessage. The area code starts as the
 * device's calling code and can be replaced through SelectCountryActivity.
 */
package com.zalrerix.tyw2concept.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;
import com.calverex.smart.android.user.api.IValidateCallback;

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;
    @BindView(R.id.rlayout_verification_code)
    RelativeLayout rlayoutVerificationCode;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.edt_phone_email)
    EditText edtPhoneEmail;
    @BindView(R.id.tv_area_cold)
    TextView tvAreaCold;
    @BindView(R.id.phone_rl)
    RelativeLayout phoneRl;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.email_rl)
    RelativeLayout emailRl;
    @BindView(R.id.select_ccode_iv)
    ImageView ccodeIv;
    @BindView(R.id.ccode_rl)
    RelativeLayout ccodeRl;
    private LoginApiManager loginApiManager;

    /**
     * Seconds left before the code button is enabled again; set to 60 only when a code request
     * succeeds, then counted down in onMessage.
     */
    private int countdown;// 验证码倒计时
    private String verifyCode;
    /**
     * Starts from the intent extra to pick the layout, then is overwritten from the account text
     * on each click.
     */
    private int type;// 1:手机 2:邮箱

    /**
     * Callback for both code requests, phone and email.
     */
    private IValidateCallback validateCallback = new IValidateCallback() {
        @Override
        public void onError(String s, String s1) {
            hideLoadingProgress();
            ToastUtil.showToast(ForgetPwdActivity.this,s1);
            Logutils.log("s--"+s+"s1--"+s1);
        }

        @Override
        public void onSuccess() {
            hideLoadingProgress();
            // onClick sets type to 1 or 2 before any request is sent, so this toast shows on every
            // success.
            if (type==1||type==2){
                ToastUtil.showToastRes(ForgetPwdActivity.this, R.string.get_verfication_code);
            }
            countdown = 60;
            btnVerificationCode.setText(countdown + "s");
            // Clearing pending messages first keeps a repeated success from running two countdowns
            // at once.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    };

    @Override
    protected <T> void onDataReceived(T data, String where) {
        super.onDataReceived(data, where);
        // Maps the result key to a number; keys not listed keep -1 and lead to no action.
        int what = -1;
        switch (where) {
            case "verifyEmailCode":
                what = 1;
                break;
            case "verifyPhoneCode":
                what = 0;
                break;
            case "checkEmailCode":
                what = 3;
                break;
            case "checkPhoneCode":
                what = 2;
                break;
        }
        // Cases 0 and 1 (phone or email code sent) start the same countdown as validateCallback;
        // the check-code results 2 and 3 match no case and do nothing.
        switch (what) {
            case 0:
                ToastUtil.showToastRes(this, R.string.get_verfication_code);
                countdown = 60;
                btnVerificationCode.setText(countdown + "s");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;
            case 1:
                ToastUtil.showToastRes(this, R.string.get_verfication_code);
                countdown = 60;
                btnVerificationCode.setText(countdown + "s");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the country picker started in onClick; a cancelled pick with no data
        // leaves the area code unchanged. The code is stored with a "+" prefix, which the request
        // methods strip again.
        if (requestCode == 20 && data != null) {
            Bundle bd = data.getExtras();
            String ccode = bd.getString("ccode");
            tvAreaCold.setText("+" + ccode);
        }
    }

    @Override
    @OnClick({R.id.btn_verification_code, R.id.btn_next, R.id.tv_area_cold, R.id.select_ccode_iv, R.id.ccode_rl})
    public void onClick(View v) {
        super.onClick(v);
        // Read before the switch, so every clicked view, the country selectors included,
        // recomputes type from the current account text.
        String account = edtPhoneEmail.getText().toString().trim();
        String areaCode=tvAreaCold.getText().toString().trim();
        if (account.contains("@"))
            type = 2;
        else
            type = 1;
        switch (v.getId()) {
            // Three views share one action: opening the country picker.
            case R.id.tv_area_cold:
            case R.id.select_ccode_iv:
            case R.id.ccode_rl:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), 20);
                break;
            case R.id.btn_verification_code:
                // A blank phone number is ignored in sendPhoneCode; an email address is sent as
                // entered.
                if (type == 1)
                    sendPhoneCode(account,areaCode);
                else if (type == 2)
                    sendEmailCode(account,areaCode);
                break;
            case R.id.btn_next:
                // The code is only checked for being non-empty here; it travels to
                // ChangePwdActivity, which submits it together with the new password.
                if (!EditTextUtil.checkAccount(this, account)) return;
                verifyCode = edtVerificationCode.getText().toString().trim();
                if (verifyCode.isEmpty()) {
                    ToastUtil.showToast(this, getString(R.string.login_input_verification_code));
                    return;
                }
                openChangePwd(account,areaCode);
                break;
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Trace from a countdown of 60: the first tick shows "59s" and disables the button, the
        // sixtieth shows "0s", and the next tick restores the send text and enables it, about 61
        // seconds after the request succeeded.
        if (msg.what == 100) {
            if (countdown == 0) {
                btnVerificationCode.setText(getResources().getString(R.string.login_send_verification_code));
                btnVerificationCode.setEnabled(true);
                // Ends the loop by posting no further tick.
                handler.removeMessages(100);
            } else {
                countdown = countdown - 1;
                btnVerificationCode.setText(countdown + "s");
                btnVerificationCode.setEnabled(false);
                // Removing before reposting keeps at most one tick pending.
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    }

    private void sendEmailCode(String email,String areaCode) {
        showLoadingProgress();
        // Drops the first character of the displayed area code, the "+" added after a country
        // pick, before sending.
        TuyaHomeSdkApi.getEmailValidateCode(areaCode.substring(1,areaCode.length()), email, validateCallback);
    }

    private void sendPhoneCode(String phone,String areaCode) {
        if (phone != null && phone.isEmpty()) return;
        showLoadingProgress();
        TuyaHomeSdkApi.getValidateCode(areaCode.substring(1,areaCode.length()), phone, validateCallback);
    }

    /**
     * Writes the extras that ChangePwdActivity.initData reads under the same keys, recomputing
     * type from the account so the next screen picks the matching reset call.
     */
    private void openChangePwd(String phoneOrEmail,String areaCode) {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        type = phoneOrEmail.contains("@") ? 2 : 1;
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra("areaCode",areaCode);
        intent.putExtra("phoneOrEmail", phoneOrEmail);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs the views bound by initViews, since it writes to tvAreaCold and changeInputLayout
        // toggles the input rows.
        String countryCode = LanguageUtil.getCallingCode(this);
        tvAreaCold.setText(countryCode);
        loginApiManager = new LoginApiManager();
        type = getIntent().getIntExtra("type", -1);
        changeInputLayout();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.login_forgot_password);
        addContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
    }

    /**
     * Shows the phone row for type 1 and the email row for type 2; any other value leaves both
     * rows as the layout defines them.
     */
    private void changeInputLayout() {
        switch (type) {
            case 1:
                phoneRl.setVisibility(View.VISIBLE);
                emailRl.setVisibility(View.GONE);
                break;
            case 2:
                phoneRl.setVisibility(View.GONE);
                emailRl.setVisibility(View.VISIBLE);
                break;
        }
    }
}
