/*
 * Lets the user change or bind the account's phone number, and unbind it from the title bar's
 * right button. The area code comes from SelectCountryActivity and fills tv_area_cold; the number,
 * the area code and a verification code are sent as an edit request, and the code itself is
 * requested through LoginApiManager. Replies arrive in onDataReceived by type: "verifyPhoneCode"
 * starts a 60-second countdown ticked in onMessage, "editUserPhone" saves the new phone, and
 * "cancelUserInfo" keeps only phone and email and ends the process. The password row is shown only
 * when getIsWxAccount() is true and the screen is not in bind mode, and both requests then need a
 * valid password.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;
import com.zalrerix.tyw2concept.widget.dialog.AlertDialog;

/**
 * 编辑用户手机号码
 */

public class EditPhonelActivity extends BaseActivity {

    @BindView(R.id.tv_area_cold)
    TextView tvAreaCold;//区域电话代码
    @BindView(R.id.editText_input)
    EditText editTextInput;//输入手机号
    @BindView(R.id.btn_confirm)
    Button btnConfirm;//确认按钮
    @BindView(R.id.pwd_rl)
    RelativeLayout pwdRl;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.btn_password_show)
    ImageButton btnPasswordShow;


    private String phoneNumber;
    private String countryCode;
    private UserData userData;
    private int loginMode = 1;
    /**
     * Tracks whether the password field shows plain text, and flips on each press of the eye
     * button.
     */
    private boolean passwordVisible;
    private int countdownSeconds;

    /**
     * Comes from the "IsBindPhone" extra and defaults to false; it decides whether the password
     * row is shown and whether a password is checked.
     */
    private boolean isBindPhone;
    /**
     * Both this and userData come from the application's getUserData; this one is set in initData
     * and userData in initViews.
     */
    private UserData currentUser;
    private LoginApiManager loginApiManager;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;

    private AlertDialog unbindDialog;

    @Override
    protected <T> void onDataReceived(T t, String dataType) {
        super.onDataReceived(t, dataType);
        switch (dataType) {
            case "editUserInfo":
                // Saves the area code and the number joined by a space, for example "+86
                // 13800000000".
                userData.setPhone(tvAreaCold.getText().toString().trim() + " " + editTextInput.getText().toString().trim());
                userData.saveToSharePreferences(this);
                ToastUtil.showToast(this, R.string.dialog_edit_success);
                finish();
                break;
            case "editUserPhone":
                // Uses the countryCode and phoneNumber captured on the last confirm press.
                myApplication.getUserData().setPhone(countryCode + " " + phoneNumber);
                myApplication.getUserData().saveToSharePreferences(this);
                finish();
                break;
            case "verifyPhoneCode":
                ToastUtil.showToast(this, R.string.get_verfication_code);
                // Shows "60s", disables the button and posts the first tick on the inherited
                // handler, which onMessage handles as message 100.
                countdownSeconds = 60;
                btnVerificationCode.setText(countdownSeconds + "s");
                btnVerificationCode.setEnabled(false);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;
            case "cancelUserInfo":
                MyApplication.getInstance().disconnectMainClient();
                // A new UserData that carries only the phone and email replaces the saved data
                // before the home screen starts and the process is killed.
                UserData userData = new UserData();
                userData.setPhone(this.userData.getPhone());
                userData.setEmail(this.userData.getEmail());
                userData.saveToSharePreferences(this);

                Intent intent = new Intent(this, HomepageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 matches the launch of SelectCountryActivity. The result code is not
        // checked, so any returned data updates the field. A returned ccode of "86" is shown as
        // "+86".
        if (requestCode == 20 && data != null) {
            Bundle extras = data.getExtras();
            tvAreaCold.setText("+" + extras.getString("ccode"));
        }
    }

    @Override
    @OnClick({R.id.tv_area_cold, R.id.btn_confirm, R.id.btn_password_show, R.id.btn_verification_code})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_area_cold:
                startActivityForResult(new Intent(this, SelectCountryActivity.class), 20);
                break;
            case R.id.btn_confirm:
                // Checks run in this order: the number must not be empty, then the password for
                // those accounts, then the verification code.
                phoneNumber = editTextInput.getText().toString().trim();
                countryCode = tvAreaCold.getText().toString().trim();
                String trim = edtVerificationCode.getText().toString().trim();
                HttpRequest httpRequest;
                if (phoneNumber.isEmpty()) {
                    ToastUtil.showToast(this, R.string.dialog_input_null);
                    return;
                }
                if (currentUser.getIsWxAccount() && !isBindPhone) {
                    String password = edtPassword.getText().toString().trim();
                    if (password.isEmpty()) {
                        ToastUtil.showToast(this, R.string.login_input_password);
                        return;
                    }
                    if (!EditTextUtil.isPasswordFormatValid(password)) {
                        ToastUtil.showToast(this, R.string.login_input_password_format_error);
                        return;
                    }
                }

                if (trim == null || "".equals(trim)) {
                    ToastUtil.showToast(this, R.string.login_input_verification_code);
                    return;
                }
                // The user id comes from the application's user data at the moment of the press.
                httpRequest = UserDataApiManager.createEditUserPhoneRequest(phoneNumber, countryCode, trim, myApplication.getUserData().getUserId());

                sendRequest(httpRequest);
                break;
            case R.id.btn_password_show:
                // 0x0091: visible password text, 0x0081: hidden password text
                if (!passwordVisible) {
                    passwordVisible = true;
                    btnPasswordShow.setImageResource(R.drawable.button_password_show);
                    edtPassword.setInputType(0x0091);
                } else {
                    passwordVisible = false;
                    btnPasswordShow.setImageResource(R.drawable.button_password_hide);
                    edtPassword.setInputType(0x0081);
                }
                break;
            case R.id.btn_verification_code:
                phoneNumber = editTextInput.getText().toString().trim();
                countryCode = tvAreaCold.getText().toString().trim();
                // An empty number returns quietly here, while the confirm path shows a toast.
                if (phoneNumber.isEmpty()) {
                    return;
                }
                if (currentUser.getIsWxAccount() && !isBindPhone) {
                    String password = edtPassword.getText().toString().trim();
                    if (password.isEmpty()) {
                        ToastUtil.showToast(this, R.string.login_input_password);
                        return;
                    }
                    if (!EditTextUtil.isPasswordFormatValid(password)) {
                        ToastUtil.showToast(this, R.string.login_input_password_format_error);
                        return;
                    }
                }
                // The same password rule as on confirm applies before a code is requested.
                HttpRequest verityRequest = loginApiManager.createVerifyPhoneCodeRequest(phoneNumber, countryCode, "3", currentUser.getUserId());
                sendRequest(verityRequest);
                break;
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 100) {
            if (countdownSeconds == 0) {
                btnVerificationCode.setText(getResources().getString(R.string.login_send_verification_code));
                btnVerificationCode.setEnabled(true);
                handler.removeMessages(100);
            } else {
                countdownSeconds--;
                btnVerificationCode.setText(countdownSeconds + "s");
                btnVerificationCode.setEnabled(false);
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginApiManager = new LoginApiManager();

        isBindPhone = getIntent().getBooleanExtra("IsBindPhone", false);
        currentUser = myApplication.getUserData();
        if (isBindPhone) {
            pwdRl.setVisibility(View.GONE);
            if (currentUser.getIsWxAccount()) {
            }
        } else {
            if (currentUser.getIsWxAccount()) {
                pwdRl.setVisibility(View.VISIBLE);
            } else {
                pwdRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_edit_phone);
        // Binding must follow addContentView so that the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        userData = MyApplication.getInstance().getUserData();
    }

    @Override
    protected void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        unbindDialog = new AlertDialog(this).builder();
        unbindDialog.setTitle(getString(R.string.unbind_phone_title));
        unbindDialog.show();
        unbindDialog.setPositiveButton(getString(R.string.dialog_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest request = loginApiManager.createCancelUserInfoRequest(currentUser.getUserId());
                sendRequest(request);
            }
        });

        unbindDialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
