/*
 * Final step of password recovery: initData reads the account, verification code, area code and
 * account type from the launching intent, and the user types the new password twice. The next
 * button checks the two entries and submits the password through the email or the phone reset
 * call. Both reset calls report to the shared resetCallback, which hides the loading indicator and
 * shows the outcome; on success it also opens the login screen. The two eye buttons switch their
 * own fields between masked and plain text, each independently of the other.
 */
package com.zalrerix.tyw2concept.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.calverex.smart.android.user.api.IResetPasswordCallback;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    @BindView(R.id.re_edt_pwd)
    EditText reEdtPwd;
    @BindView(R.id.tv_input_password_tip)
    TextView tvInputPasswordTip;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_password_show)
    ImageButton btnPasswordShow;
    @BindView(R.id.btn_repwd_show)
    ImageButton btnRepwdShow;
    private LoginApiManager loginApiManager;

    private String phoneOrEmail;
    private String verifyCode;
    /**
     * Only 2 selects the email reset; 1, or the -1 default when the intent lacks "type", goes down
     * the phone path.
     */
    private int type;// 1:手机 2:邮箱
    private String areaCode;
    /**
     * Track whether each field currently shows plain text; both start masked and flip on every
     * press of the matching eye button.
     */
    private boolean pwdVisible = false;
    private boolean repwdVisible = false;
    /*****************
     * 重置密码
     **************************/
    private IResetPasswordCallback resetCallback = new IResetPasswordCallback() {
        @Override
        public void onError(String code, String error) {
            hideLoadingProgress();
            // Shows the raw error code and message returned by the reset call.
            ToastUtil.showToast(ChangePwdActivity.this, "失败" + code + "--" + error);
        }

        @Override
        public void onSuccess() {
            hideLoadingProgress();
            ToastUtil.showToast(ChangePwdActivity.this, getString(R.string.reset_pwd_success));
            // Opens the login screen on top of this one; finish() is not called here.
            jumpToActivity();
        }
    };


    @Override
    protected <T> void onDataReceived(T data, String where) {
        super.onDataReceived(data, where);
    }

    /**
     * Single handler for the next button and both eye buttons, dispatched by view id.
     */
    @OnClick({R.id.btn_next, R.id.btn_password_show, R.id.btn_repwd_show})
    public void onclick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        String pwd, rePwd;
        switch (viewId) {
            case R.id.btn_next:
                // Both entries are trimmed first, so leading or trailing spaces never count toward
                // the password or the match check.
                pwd = edtPwd.getText().toString().trim();
                rePwd = reEdtPwd.getText().toString().trim();
                // Checks run in order: empty field, mismatch, then the format rule in
                // EditTextUtil.checkPassword; any failed check stops before a request, and a
                // checkPassword rejection returns with no toast from this method.
                if (pwd.isEmpty() || rePwd.isEmpty()) {
                    ToastUtil.showToast(this, getString(R.string.login_input_password_empty));
                } else if (!pwd.equals(rePwd)) {
                    ToastUtil.showToast(this, getString(R.string.login_input_password_eeror));
                } else {
                    if (!EditTextUtil.checkPassword(this, pwd)) return;

                    if (type == 2)
                        requestEmailChange(pwd);
                    else
                        requestPhoneChange(pwd);
                }
                break;
            case R.id.btn_password_show:
                if (pwdVisible) {
                    pwdVisible = false;
                    btnPasswordShow.setImageResource(R.drawable.button_password_hide);
                    // Changing the input type is what masks or reveals the characters; the icon
                    // only mirrors the state.
                    edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdVisible = true;
                    btnPasswordShow.setImageResource(R.drawable.button_password_show);
                    edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor at the end of the text after the input-type change; the length
                // is taken from the trimmed text, so any trailing spaces end up after the cursor.
                edtPwd.setSelection(edtPwd.getText().toString().trim().length());
                break;
            case R.id.btn_repwd_show:
                if (repwdVisible) {
                    repwdVisible = false;
                    btnRepwdShow.setImageResource(R.drawable.button_password_hide);
                    reEdtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    repwdVisible = true;
                    btnRepwdShow.setImageResource(R.drawable.button_password_show);
                    reEdtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                reEdtPwd.setSelection(reEdtPwd.getText().toString().trim().length());
                break;
        }

    }

    /**
     * Both request methods drop the first character of the area code, e.g. "+86" becomes "86", and
     * send it with the account and code received from the previous screen.
     */
    private void requestEmailChange(String pwd) {
        showLoadingProgress();
        TuyaHomeSdkApi.resetEmailPassword(areaCode.substring(1, areaCode.length()), phoneOrEmail, verifyCode, pwd, resetCallback);
    }

    private void requestPhoneChange(String pwd) {
        showLoadingProgress();
        TuyaHomeSdkApi.resetPhonePassword(areaCode.substring(1,areaCode.length()), phoneOrEmail, verifyCode, pwd, resetCallback);
    }

    private void jumpToActivity() {
        Intent intent;
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginApiManager = new LoginApiManager();
        phoneOrEmail = getIntent().getStringExtra("phoneOrEmail");
        verifyCode = getIntent().getStringExtra("verifyCode");
        areaCode = getIntent().getStringExtra("areaCode");
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.login_change_password);
        addContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
    }

}
