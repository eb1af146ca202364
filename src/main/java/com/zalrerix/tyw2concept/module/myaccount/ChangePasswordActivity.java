/*
 * Lets the signed-in user set a new password by asking for a verification code and then sending
 * that code with the new password through TuyaHomeSdkApi. The user data read in initData picks the
 * route: mode 0 splits the stored phone into a country code and a number, and mode 1 uses the
 * email with the stored ccode. A successful code request starts a 60-second countdown run by
 * countdownHandler, which keeps the code button disabled; onDestroy drops any pending ticks. A
 * successful reset stores an empty user id and opens LoginActivity in a fresh task with a
 * login_type extra.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.calverex.smart.android.user.api.IResetPasswordCallback;
import com.calverex.smart.android.user.api.IValidateCallback;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.edt_password_old)
    EditText edtPasswordOld;
    @BindView(R.id.btn_password_show_old)
    ImageButton btnPasswordShowOld;
    @BindView(R.id.edt_password_new)
    EditText edtPasswordNew;
    @BindView(R.id.btn_password_show_new)
    ImageButton btnPasswordShowNew;
    @BindView(R.id.edt_password_confirm)
    EditText edtPasswordConfirm;
    @BindView(R.id.btn_password_show_confirm)
    ImageButton btnPasswordShowConfirm;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.edt_verification_code)
    EditText securityCode;
    @BindView(R.id.btn_verification_code)
    Button codeBtn;


    /**
     * Each flag records whether its field currently shows plain text, and it flips on every press
     * of the matching eye button.
     */
    private boolean showOldPassword = false;
    private boolean showNewPassword = false;
    private boolean showConfirmPassword = false;
    /**
     * Both values are overwritten from the fields on every confirm or code press, so they always
     * hold the latest entries.
     */
    private String newPassword;
    private String confirmPassword;
    /**
     * Seconds left before the code button is enabled again; the validate callback writes it and
     * countdownHandler reads it.
     */
    private int countdownSeconds;
    /**
     * Set in initData and read by both the submit path and the code path in onClick.
     */
    private UserData userData;

    @Override
    protected <T> void onDataReceived(T t, String dataType) {
        super.onDataReceived(t, dataType);
        switch (dataType) {
            case "editUserInfo":
                ToastUtil.showToast(this, R.string.dialog_edit_success);
                finish();
                break;
        }
    }

    @Override
    @OnClick({R.id.btn_password_show_old, R.id.btn_password_show_new, R.id.btn_password_show_confirm, R.id.btn_confirm, R.id.btn_verification_code})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_password_show_old:
                // 0x0091: visible password text, 0x0081: hidden password text
                if (!showOldPassword) {
                    showOldPassword = true;
                    btnPasswordShowOld.setImageResource(R.drawable.button_password_show);
                    edtPasswordOld.setInputType(0x0091);
                } else {
                    showOldPassword = false;
                    btnPasswordShowOld.setImageResource(R.drawable.button_password_hide);
                    edtPasswordOld.setInputType(0x0081);
                }
                // Changing the input type moves the cursor, so it is put back at the end. The
                // trimmed length is used, so for "abc  " (length 5) the cursor lands at 3 rather
                // than 5.
                edtPasswordOld.setSelection(edtPasswordOld.getText().toString().trim().length());
                break;
            case R.id.btn_password_show_new:
                if (!showNewPassword) {
                    showNewPassword = true;
                    btnPasswordShowNew.setImageResource(R.drawable.button_password_show);
                    edtPasswordNew.setInputType(0x0091);
                } else {
                    showNewPassword = false;
                    btnPasswordShowNew.setImageResource(R.drawable.button_password_hide);
                    edtPasswordNew.setInputType(0x0081);
                }
                edtPasswordNew.setSelection(edtPasswordNew.getText().toString().trim().length());
                break;
            case R.id.btn_password_show_confirm:
                if (!showConfirmPassword) {
                    showConfirmPassword = true;
                    btnPasswordShowConfirm.setImageResource(R.drawable.button_password_show);
                    edtPasswordConfirm.setInputType(0x0091);
                } else {
                    showConfirmPassword = false;
                    btnPasswordShowConfirm.setImageResource(R.drawable.button_password_hide);
                    edtPasswordConfirm.setInputType(0x0081);
                }
                edtPasswordConfirm.setSelection(edtPasswordConfirm.getText().toString().trim().length());
                break;
            case R.id.btn_confirm:
                // The code is passed to the reset call exactly as typed, even when it is empty.
                String code = securityCode.getText().toString().trim();
                if ("".equals(code)) {
                }

                newPassword = edtPasswordNew.getText().toString().trim();
                confirmPassword = edtPasswordConfirm.getText().toString().trim();
                // Both entries must pass checkPassword before they are compared; a failure returns
                // with no toast shown from this method.
                if (!EditTextUtil.checkPassword(this, newPassword))
                    return;
                if (!EditTextUtil.checkPassword(this, confirmPassword))
                    return;
                // The comparison uses trimmed text, so "abc " and "abc" count as equal.
                if (newPassword.equals(confirmPassword)) {
                    String ccode = userData.getCcode();
                    if (userData.getModeType() == 0) {//手机
                        String phone = userData.getPhone();
                        if (phone != null) {
                            // The phone is stored as prefix, country code, '-', number. For
                            // example "+86-13800000000" gives ccode "86" (first character dropped)
                            // and number "13800000000". Without a '-', no request is sent at all.
                            String[] split = phone.split("-");
                            if (split.length >= 2) {
                                String phoneNum = split[1];
                                if (split[0] != null && split[0].length() >= 1) {
                                    ccode = split[0].substring(1, split[0].length());
                                }
                                // confirmPassword is sent here, and at this point it equals
                                // newPassword.
                                TuyaHomeSdkApi.resetPhonePassword(ccode, phoneNum, code, confirmPassword, resetPasswordCallback);
                            }
                        }
                    } else if(userData.getModeType() == 1){
                        // A mode other than 0 or 1 sends no request.
                        TuyaHomeSdkApi.resetEmailPassword(ccode, userData.getEmail(), code, confirmPassword, resetPasswordCallback);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.account_change_password_new_is_not_confirm);
                }
                break;
            case R.id.btn_verification_code:
                // The same password checks as on submit run before a code is requested, so a code
                // is only sent for a new password that passes.
                newPassword = edtPasswordNew.getText().toString().trim();
                confirmPassword = edtPasswordConfirm.getText().toString().trim();
                if (!EditTextUtil.checkPassword(this, newPassword))
                    return;
                if (!EditTextUtil.checkPassword(this, confirmPassword))
                    return;
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtil.showToast(this, R.string.account_change_password_new_is_not_confirm);
                    return;
                }
                String phone = userData.getPhone();
                // One callback serves both routes. On success it shows "60s", disables the button
                // and posts the first tick one second later; on error it shows the two strings
                // joined together.
                IValidateCallback iValidateCallback = new IValidateCallback() {
                    @Override
                    public void onError(String s, String s1) {
                        ToastUtil.showToastText(ChangePasswordActivity.this, s + s1);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(ChangePasswordActivity.this, R.string.get_verfication_code);
                        countdownSeconds = 60;
                        codeBtn.setText(countdownSeconds + "s");
                        codeBtn.setEnabled(false);
                        countdownHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                };
                String ccode = userData.getCcode();
                if (userData.getModeType() == 1) {
                    String email = userData.getEmail();
                    TuyaHomeSdkApi.getEmailValidateCode(ccode, email, iValidateCallback);
                } else if (userData.getModeType() == 0) {
                    // The check covers the text after the first '-'. With no '-', indexOf returns
                    // -1, so the whole phone string is checked.
                    if (!EditTextUtil.checkPhone(this, phone.substring(phone.indexOf("-") + 1))) {
                        return;
                    }
                    // With no '-', the request goes out with an empty number and the stored ccode.
                    String phoneNumber = "";
                    String[] split = phone.split("-");
                    if (split.length >= 2) {
                        // The first character of the prefix is dropped, so "+86" becomes "86", as
                        // on the submit path.
                        ccode = split[0];
                        ccode = ccode.substring(1, ccode.length());
                        phoneNumber = split[1];
                    }
                    TuyaHomeSdkApi.getValidateCode(ccode, phoneNumber, iValidateCallback);
                }

                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MyApplication myApplication = MyApplication.getInstance();
        userData = myApplication.getUserData();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.account_change_password);
        addContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed first so that no tick updates codeBtn after the activity is
        // gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each message 100 is a one-second tick. Starting at 60, ticks 1 to 60 count down to "0s", and
     * tick 61 restores the label and enables the button, about 61 seconds after the code was sent.
     * Removing message 100 before each post keeps at most one tick pending.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (countdownSeconds == 0) {
                    codeBtn.setText(getResources().getString(R.string.login_send_verification_code));
                    codeBtn.setEnabled(true);
                    countdownHandler.removeMessages(100);
                } else {
                    countdownSeconds--;
                    codeBtn.setText(countdownSeconds + "s");
                    codeBtn.setEnabled(false);
                    countdownHandler.removeMessages(100);
                    countdownHandler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        }
    };

    /**
     * Called by the SDK for the reset request. On error only the message string s1 is shown, not
     * the code.
     */
    private IResetPasswordCallback resetPasswordCallback = new IResetPasswordCallback() {
        @Override
        public void onError(String s, String s1) {
            hideLoadingProgress();
            //返回服务端的错误码和信息
            ToastUtil.showToastText(ChangePasswordActivity.this, s1);
        }

        @Override
        public void onSuccess() {
            ToastUtil.showToastText(ChangePasswordActivity.this, getString(R.string.reset_pwd_success));
            hideLoadingProgress();
            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);

            // The mode is read again from the application's user data to choose login_type for
            // LoginActivity.
            UserData userData = MyApplication.getInstance().getUserData();
            if (userData.getModeType() == 0) {
                // login_type is 1 for phone accounts and 2 for email accounts. Other modes add no
                // extra.
                intent.putExtra("login_type", 1);
            } else if (userData.getModeType() == 1) {
                intent.putExtra("login_type", 2);
            }
            // An empty user id is stored and saved to preferences before LoginActivity starts.
            userData.setUserId("");
            userData.saveToSharePreferences(ChangePasswordActivity.this);

            // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the task, so
            // Back cannot return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };
}
