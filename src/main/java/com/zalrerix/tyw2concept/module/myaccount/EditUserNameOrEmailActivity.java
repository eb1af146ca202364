/*
 * Edits either the user's name or email, chosen by the "type_edit" intent extra that initViews
 * reads. For a name, confirm validates the text and renames through the SDK wrapper; its callback
 * stores the nickname locally and closes the screen. For an email, the verification-code button
 * requests a code and starts a one-second countdown driven by handler messages whose what is 100.
 * Confirm then sends the address with the code. Replies arrive in onDataReceived keyed by request
 * tag, and the trimmed input is held in inputText between the click and that asynchronous reply.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.calverex.smart.android.user.api.IReNickNameCallback;

public class EditUserNameOrEmailActivity extends BaseActivity {
    @BindView(R.id.editText_input)
    EditText editTextInput;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.verify_parent_ll)
    LinearLayout verifyParentLl;

    private LoginApiManager loginApiManager;
    private UserData userData;

    private int editType = 1; // 1, 编辑用户名；2,编辑用户邮箱

    /**
     * Seconds left before the code button is re-enabled; set to 60 when a code is sent and lowered
     * by each what-100 message.
     */
    private int countdownSeconds;
    /**
     * Trimmed input captured on every click. The nickname callback and the email reply read it
     * later, so a click in between replaces the value they store.
     */
    private String inputText;
    /**
     * Read from the "IsBindEmail" extra; in email mode it only picks the title and the success
     * toast text.
     */
    private boolean bindEmail;

    @Override
    protected <T> void onDataReceived(T data, String requestTag) {
        super.onDataReceived(data, requestTag);
        // Tags are matched as literal strings; an unmatched tag does nothing beyond the base class
        // handling above.
        switch (requestTag) {
            case "verifyEmailCode":
                ToastUtil.showToast(this, R.string.get_email_code);
                // Example: the button shows "60s" now. Each second onMessage shows 59s, 58s, down
                // to 0s, and the next message restores the send text, so the button stays disabled
                // for about 61 seconds.
                countdownSeconds = 60;
                btnVerificationCode.setText(countdownSeconds + "s");
                btnVerificationCode.setEnabled(false);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;
            case "editUserInfo": {
                // Reads the EditText again rather than inputText; both come from the same trimmed
                // text.
                switch (editType) {
                    case 1:
                        userData.setUserName(editTextInput.getText().toString().trim());
                        break;
                    case 2:
                        userData.setEmail(editTextInput.getText().toString().trim());
                        break;
                }
                // Saved after the field update, so the stored copy matches the edited object
                // before the screen closes.
                userData.saveToSharePreferences(this);
                ToastUtil.showToast(this, R.string.dialog_edit_success);
                finish();
                break;
            }
            case "editUserEmail": {
                ToastUtil.showToast(this, bindEmail ? R.string.bind_email_success : R.string.change_email_success);
                myApplication.getUserData().setEmail(inputText);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 100:
                // At zero the chain stops: no new message is posted, and removeMessages drops any
                // stray one.
                if (countdownSeconds == 0) {
                    btnVerificationCode.setText(getResources().getString(R.string.login_send_verification_code));
                    btnVerificationCode.setEnabled(true);
                    handler.removeMessages(100);
                } else {
                    countdownSeconds--;
                    btnVerificationCode.setText(countdownSeconds + "s");
                    btnVerificationCode.setEnabled(false);
                    // Removing before re-posting keeps at most one pending tick, so the countdown
                    // advances once per second.
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginApiManager = new LoginApiManager();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_edit_username);
        ButterKnife.bind(this);
        // Defaults to 1, name editing, when the extra is absent; values other than 1 or 2 leave
        // the layout's defaults and no title.
        editType = getIntent().getIntExtra("type_edit", 1);
        userData = MyApplication.getInstance().getUserData();
        switch (editType) {
            case 1:
                setTitleResId(R.string.account_change_name);
                editTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
                editTextInput.setHint(R.string.device_add_share_username);
                // Name mode hides the verification row, so only the confirm button is reachable.
                verifyParentLl.setVisibility(View.GONE);
                break;
            case 2:
                editTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editTextInput.setHint(R.string.login_input_email);
                verifyParentLl.setVisibility(View.VISIBLE);
                bindEmail = getIntent().getBooleanExtra("IsBindEmail", false);
                if (bindEmail) {
                    setTitleResId(R.string.account_change_email);
                }
                break;
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_verification_code})
    @Override
    public void onClick(View v) {
        // super.onClick runs first. The input is then read for both buttons, since both validate
        // it.
        super.onClick(v);
        inputText = editTextInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The empty check shows its own toast. A false result from the EditTextUtil checks
                // below returns with no toast from this method.
                if (inputText.isEmpty()) {
                    ToastUtil.showToast(this, R.string.user_cannot_null);
                    return;
                }
                switch (editType) {
                    case 1:
                        if (!EditTextUtil.checkUserName(this, inputText)) {
                            return;
                        }
                        TuyaHomeSdkApi.renameNickname(inputText, nickNameCallback);
                        break;
                    case 2:
                        // Email confirm needs both a valid address and a non-empty code before the
                        // request is sent with the stored user id.
                        String verificationCode = edtVerificationCode.getText().toString().trim();
                        if (!EditTextUtil.checkEmail(this, inputText)) {
                            return;
                        }
                        if (verificationCode == null || verificationCode.isEmpty()) {
                            ToastUtil.showToast(this, R.string.login_input_verification_code);
                            return;
                        }
                        sendRequest(UserDataApiManager.createEditUserEmailRequest(inputText, verificationCode, userData.getUserId()));
                        break;
                }
                break;
            case R.id.btn_verification_code:
                if (inputText.isEmpty()) {
                    ToastUtil.showToast(this, R.string.emali_cannot_null);
                    return;
                }
                if (!EditTextUtil.checkEmail(this, inputText)) {
                    return;
                }
                // Shadows the userData field with a fresh read from the application. When that
                // read returns null, no request is sent and nothing is shown.
                UserData userData = myApplication.getUserData();
                if (userData != null) {
                    String userId = userData.getUserId();
                    sendRequest(loginApiManager.createVerifyEmailCodeRequest(inputText, "3", userId));
                }
                break;
        }
    }

    /**
     * Invoked by renameNickname. On success it stores inputText as the nickname, saves and closes;
     * on error it shows the returned message and leaves the screen open.
     */
    private IReNickNameCallback nickNameCallback = new IReNickNameCallback() {
        @Override
        public void onSuccess() {
            userData.setNickName(inputText);
            userData.saveToSharePreferences(EditUserNameOrEmailActivity.this);
            finish();
        }

        @Override
        public void onError(String code, String error) {
            ToastUtil.showText(EditUserNameOrEmailActivity.this, error);
        }
    };
}
