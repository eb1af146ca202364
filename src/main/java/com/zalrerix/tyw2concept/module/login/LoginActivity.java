/*
 * Drives a combined login and registration screen where the user enters a phone number or e-mail,
 * a country calling code and a password, and a mode flag switches the form between logging in and
 * registering with a verification code. The account text decides phone versus e-mail: any "@"
 * means e-mail. Submission goes through the SDK wrapper with shared login and register callbacks,
 * which fill the application's UserData, save it to shared preferences and open the home page. A
 * language popup saves a new language and restarts the process through the splash screen, and a
 * Handler runs a 60-second countdown on the send-code button.
 */
package com.zalrerix.tyw2concept.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.LoginData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.homepage.SplashActivity;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.LoginApiManager;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.EditTextUtil;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.api.IRegisterCallback;
import com.calverex.smart.android.user.api.IValidateCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Overrides the BaseActivity hooks initViews, initData, onDataReceived and onClick; the views
 * bound below come from activity_login and can only be used after ButterKnife.bind in initViews.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.view_back)
    ImageView viewBack;//返回
    @BindView(R.id.lan_parent_rl)
    RelativeLayout langaugeRl;//语言Rl
    @BindView(R.id.spanner_text)
    TextView spannerText;//语言展示
    @BindView(R.id.spanner_iv)
    ImageView spannerIv;//语言剪头
    @BindView(R.id.tv_area_cold)
    TextView tvAreaCold;//区域编号
    @BindView(R.id.edt_phone)
    EditText edtPhone;//手机号或者邮箱
    @BindView(R.id.rlayout_phone)
    RelativeLayout rlayoutPhone;//填写手机号或者邮箱部分
    @BindView(R.id.btn_password_show)
    ImageButton btnPasswordShow;//密码框是否显示
    @BindView(R.id.edt_password)
    EditText edtPassword;//输入密码
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;//登录忘记密码
    /**
     * Password rule hint, shown only in register mode.
     */
    @BindView(R.id.tv_input_password_tip)
    TextView tvInputPasswordTip;
    @BindView(R.id.tv_login)
    TextView tvLogin;//登录
    /**
     * Underline under the login tab, visible only in login mode.
     */
    @BindView(R.id.view_line_login)
    View viewLineLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;//注册
    /**
     * Underline under the register tab, visible only in register mode.
     */
    @BindView(R.id.view_line_register)
    View viewLineRegister;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;//验证码
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;//发送验证码
    @BindView(R.id.rlayout_verification_code)
    RelativeLayout rlayoutVerificationCode;//填写验证码部分
    /**
     * Hidden whenever either tab is clicked.
     */
    @BindView(R.id.iv_register_bg)
    ImageView ivRegisterBg;
    @BindView(R.id.button_WeChat)
    TextView buttonWeChat;//微信登录
    @BindView(R.id.button_email)
    TextView buttonEmail;//邮箱登录
    @BindView(R.id.llayout_other_login)
    RelativeLayout llayoutOtherLogin;//第三方登录方式
    @BindView(R.id.edt_email)
    EditText edtEmail;//邮箱登录
    @BindView(R.id.btn_confirm)
    Button btnConfirm;//确认
    @BindView(R.id.rlayout_email)
    RelativeLayout rlayoutEmail;//填写邮箱方式登录
    /**
     * A click here, on its icon or on the code text opens SelectCountryActivity with request code
     * 20.
     */
    @BindView(R.id.select_ccode_rl)
    RelativeLayout selectCodeRl;
    @BindView(R.id.select_ccode_iv)
    ImageView ccodeIv;
    @BindView(R.id.cb_login)
    CheckBox cbLogin;//登录同意
    @BindView(R.id.protocl_tv)
    TextView protoclTv;//协议
    @BindView(R.id.cb_register)
    CheckBox cbRegister;//注册
    /**
     * Set from the "login_type" extra in onResume, then overwritten on each send-code or submit by
     * checking the account for "@"; the callbacks, onDataReceived and forgot-password read
     * whatever value was set last.
     */
    int loginType;//1 手机号登录  2 邮箱号登录
    /**
     * Shared object from MyApplication; the callbacks change it in place and save it, and onResume
     * reads its user id to skip this screen.
     */
    UserData userData;//用户信息
    /**
     * Index into languageNames and the three dialog text arrays; it changes only when a new
     * language is confirmed.
     */
    public int selectedLanguageIndex;//所选的语言索引
    /**
     * Tracks the state of the show/hide password toggle; false means the password is masked.
     */
    private boolean passwordVisible = false;//用户密码是否显示
    private LoginApiManager loginApiManager;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same instance that onResume checks for a stored user id.
        userData = MyApplication.getInstance().getUserData();
        // The four language arrays are indexed by one shared position, so they must have the same
        // length and order, and the saved index must fall within them.
        languageNames = getResources().getStringArray(R.array.language);
        languageTitles = getResources().getStringArray(R.array.language_title);
        languageConfirmTexts = getResources().getStringArray(R.array.language_yes);
        languageCancelTexts = getResources().getStringArray(R.array.language_no);
        selectedLanguageIndex = LanguageUtil.getSavedLanguage();
        spannerText.setText(languageNames[selectedLanguageIndex]);

        // One dialog is reused for every language pick; because it cannot be cancelled, the user
        // must press confirm or cancel.
        languageDialog = new MyPopUpDialog(LoginActivity.this);
        languageDialog.setCancelable(false);

        // Agreement on the login form: the confirm button follows the checkbox, and checking it
        // opens the protocol page.
        cbLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnConfirm.setEnabled(isChecked);
                if (isChecked) {
                    openProtocolPage();
                }
            }
        });

        // Agreement on the register form: checking opens the protocol page, and confirm stays
        // disabled until the box is checked.
        cbRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openProtocolPage();
                }
                btnConfirm.setEnabled(isChecked);
            }
        });
        // The protocol title is shown between book-title brackets.
        protoclTv.setText("《" + getResources().getString(R.string.setting_protocol_text) + "》");
        // setFlags replaces all paint flags, which clears anti-aliasing, so the next line turns it
        // back on.
        protoclTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protoclTv.getPaint().setAntiAlias(true);//抗锯齿

        // setChecked fires the listeners above only if the state actually changes, so if the box
        // starts unchecked this also opens the protocol page and enables confirm.
        cbLogin.setChecked(true);
        cbRegister.setChecked(false);

        //区域编号
        String language = LanguageUtil.getCallingCode(this);
        // The calling code is shown with a leading character that later code strips, for example
        // "+44" is sent as "44".
        tvAreaCold.setText(language);

        // The hint joins the phone label, a separator string and the e-mail label.
        edtPhone.setHint(getString(R.string.device_add_share_phone)+" "+getString(R.string.split)+" "+getString(R.string.login_email));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The locale is applied before the layout is inflated so that the layout's strings load in
        // the saved language.
        LanguageUtil.setLocale(this);//更新语言资源
        addContentView(R.layout.activity_login);
        // Binding has to follow addContentView, because the annotated ids only exist once the
        // layout has been inflated.
        ButterKnife.bind(this);
        ImmersionBarUtils.setStatusBarColor(this, R.color.white);
    }


    /** The account field that the form shows: the e-mail row on the e-mail form (login_type 2), else the phone row. */
    private EditText accountInput() {
        // Without the extra this defaults to 1, so only an activity launched with login_type 2
        // reads the e-mail row.
        return getIntent().getIntExtra("login_type", 1) == 2 ? edtEmail : edtPhone;
    }

    /**
     * 获取验证码
     */
    String countryCode;
    /**
     * Asks the SDK wrapper to send a code to the current account. Invalid input returns silently
     * (an empty account shows no toast); only a phone account must first pass the password check.
     * A success callback starts the countdown, an error shows the SDK message, and the account is
     * written to userData and saved right away, before the SDK replies.
     */
    private void getVerificationCode() {
        final String account = accountInput().getText().toString();
        String ccode = tvAreaCold.getText().toString().trim();

        //输入框的文本
        final String userPassword = edtPassword.getText().toString();

        //账号不能为空
        if (account.isEmpty()) {
            return;
        }

        //判断输入的邮箱和手机号
        if (!EditTextUtil.checkAccount(this, account)) {
            return;
        }

        // Any "@" counts as an e-mail account; anything else counts as a phone number.
        if (account.contains("@")) {
            loginType = 2;
        } else {
            loginType = 1;
        }

        //校验密码
        if (loginType == 1) {
            if (!EditTextUtil.checkPassword(this, userPassword)) {
                return;
            }
            // substring(1) drops the leading character of the calling code, so "+44" becomes "44";
            // this needs a non-empty code.
            TuyaHomeSdkApi.getValidateCode(ccode.substring(1, ccode.length()), account, new IValidateCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showResource(LoginActivity.this, R.string.get_verfication_code);
                    // The button shows "60s" and is disabled; the first handler tick follows one
                    // second later.
                    countdownSeconds = 60;
                    btnVerificationCode.setText(countdownSeconds + "s");
                    btnVerificationCode.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(100, 1000);
                }
                @Override
                public void onError(String conde, String error) {
                    ToastUtil.showText(LoginActivity.this, error);
                }
            });

            // Stored as code, dash, number (for example "+44-12345"); onResume splits on "-" to
            // refill both fields.
            userData.setPhone(ccode + "-" + account);
            myApplication.setUserData(userData);
        } else if (loginType == 2) {
            //判断邮箱格式
            if (!EditTextUtil.checkAccount(this, account)) {
                return;
            }
            // The code sent here is for registering an e-mail account.
            TuyaHomeSdkApi.getRegisterEmailValidateCode(ccode.substring(1, ccode.length()), account, new IResultCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showResource(LoginActivity.this, R.string.get_email_code);
                    countdownSeconds = 60;
                    btnVerificationCode.setText(countdownSeconds + "s");
                    btnVerificationCode.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(100, 1000);
                }
                @Override
                public void onError(String conde, String error) {
                    ToastUtil.showText(LoginActivity.this, error);
                }
            });

            // Only the e-mail is recorded for an e-mail account; the phone entry is left as it
            // was.
            userData.setEmail(account);
        } else {
            return;
        }
        // This runs once the request is sent, whether or not the SDK later succeeds.
        userData.saveToSharePreferences(LoginActivity.this);
    }


    /**
     * 提交登录数据
     */
    private String languageCode;
    /**
     * Validates the form and starts login or registration according to authMode, passing
     * loginCallback or registerCallback. Empty fields show a toast, and a failed password check
     * returns. countryCode is stored in a field because both callbacks read it later, and the
     * loading indicator is shown only after every check has passed.
     */
    private void attemptSubmit() {
        // Android N and later expose a locale list, and the first entry is used; older versions
        // fall back to the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getApplication().getResources().getConfiguration().getLocales().get(0) : getApplication().getResources().getConfiguration().locale;
        languageCode = locale.getLanguage();
        Logutils.log("lang====="+languageCode);
        //账号
        final String account = accountInput().getText().toString();
        //输入框的文本
        final String userPassword = edtPassword.getText().toString();

        //账号不能为空
        if (account.isEmpty() || userPassword.isEmpty()) {
            // A single toast covers both an empty account and an empty password.
            ToastUtil.showResource(this, R.string.login_input_empty);
            return;
        }

        //校验密码
        if (!EditTextUtil.checkPassword(this, userPassword)) {
            return;
        }

        // Kept with its leading character, such as "+44", because the callbacks store it in the
        // phone entry as "+44-account".
        countryCode = tvAreaCold.getText().toString().trim();
        String areaCode = "";
        // A code shorter than two characters gives an empty area code: "+" becomes "", while "+1"
        // becomes "1".
        if (countryCode.length() >= 2) {
            areaCode = countryCode.substring(1, countryCode.length());
        }

        if (account.contains("@")) {
            loginType = 2;
        } else {
            loginType = 1;
        }
        // 1 means login and 2 means register; any other value sends nothing.
        switch (authMode) {
            case 1:
                // The callbacks hide the loading indicator again on error or when login ends.
                showLoadingProgress();
                if (loginType == 1) {
                    TuyaHomeSdkApi.loginWithPhonePassword(areaCode, account, userPassword, loginCallback);
                } else if (loginType == 2) {
                    TuyaHomeSdkApi.loginWithEmail(areaCode, account, userPassword, loginCallback);
                }
                break;
            case 2:
                //注册
                if (!EditTextUtil.checkAccount(this, account)) {
                    return;
                }
                String verification = edtVerificationCode.getText().toString();
                if("".equals(verification)){
                    ToastUtil.showText(this, getString(R.string.login_input_verification_code));
                    return;
                }

                showLoadingProgress();

                if (loginType == 1) {
                    TuyaHomeSdkApi.registerAccountWithPhone(areaCode, account, userPassword, verification, registerCallback);
                } else if (loginType == 2) {
                    TuyaHomeSdkApi.registerAccountWithEmail(areaCode, account, userPassword, verification, registerCallback);
                }
                break;
        }
    }

    /**
     * 选择语言POPUP
     */
    private PopupWindow languagePopup;
    /**
     * One dialog shared by every pick in the popup; its texts are reset for each chosen language.
     */
    private MyPopUpDialog languageDialog;
    /**
     * Overwritten each time the popup opens with a fixed 120dp, the same height the popup is
     * given.
     */
    private int popupHeight;//弹框的高
    /**
     * Dialog titles, one per language, in the same order as languageNames.
     */
    private String[] languageTitles;
    private String[] languageConfirmTexts;
    private String[] languageCancelTexts;
    private String[] languageNames;
    /**
     * Builds a fresh popup each time, sized to the language row's width and placed just above that
     * row. Choosing the current language only closes the popup. Choosing another one opens the
     * confirm dialog in that language's texts: confirm saves the index and restarts the app, and
     * cancel puts back the saved language's name.
     */
    private void showLanguagePopup() {
        // The width is read at click time, when the row has already been laid out.
        int parentWith = langaugeRl.getWidth();

        languagePopup = new PopupWindow(this);
        languagePopup.setWidth(parentWith);
        // 设置高度
        languagePopup.setHeight(DensityUtil.dip2px(120));
        // 设置PopupWindow可获得焦点
        languagePopup.setFocusable(true);
        // 设置PopupWindow可触摸
        languagePopup.setTouchable(true);
        // 设置非PopupWindow区域可触摸
        languagePopup.setOutsideTouchable(true);
        // 设置PopupWindow背景
        languagePopup.setBackgroundDrawable(new BitmapDrawable());

        // Inflated with no parent, because the popup itself becomes the container in
        // setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_language, null);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        SpannerAdapter adapter = new SpannerAdapter(languageNames, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the language already in use just closes the popup, since the dismiss
                // call below is skipped.
                if (selectedLanguageIndex == position) {
                    return;
                }
                // The dialog is shown first so that its title and button views exist before their
                // texts are set.
                languageDialog.show();
                languageDialog.titleView.setText(languageTitles[position]);
                languageDialog.confirmView.setText(languageConfirmTexts[position]);
                languageDialog.cancelView.setText(languageCancelTexts[position]);
                languageDialog.confirmView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        languageDialog.dismiss();
                        // The saved language and the in-memory index are updated in one step.
                        LanguageUtil.saveLanguage(selectedLanguageIndex = position);
                        MyApplication.getInstance().disconnectMainClient();
                        // The splash screen is started with clear-top and single-top flags, then
                        // the process is killed, so the app comes back from a new process.
                        Intent dig = new Intent(LoginActivity.this, SplashActivity.class);
                        dig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dig.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(dig);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                languageDialog.cancelView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        languageDialog.dismiss();
                        // Reads the saved language rather than the clicked one, so the row goes
                        // back to showing the current language.
                        int location = LanguageUtil.getSavedLanguage();
                        spannerText.setText(languageNames[location]);
                    }
                });

                // 关闭
                languagePopup.dismiss();
            }
        });
        // The content must be set before the view is measured and before the popup is shown.
        languagePopup.setContentView(view);

        // 获取弹出框的宽度和高度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        // This fixed value replaces the measured height, so the offset below always uses 120dp.
        popupHeight = DensityUtil.dip2px(120);

        // 获取父布局的绝对坐标
        int[] location = new int[2];
        // Screen coordinates are needed because showAtLocation places the popup in window space.
        langaugeRl.getLocationOnScreen(location);

        // The arrow flips while the popup is open, and the dismiss listener flips it back.
        spannerIv.setImageResource(R.drawable.triangle_reverse);

        // 将弹出框的底部相对于父布局向上偏移
        int y = location[1] - popupHeight;

        // 显示弹出框
        languagePopup.showAtLocation(langaugeRl, Gravity.NO_GRAVITY, location[0], y);

        // Handles every dismissal, whether by a pick or an outside touch; it shows the name for
        // selectedLanguageIndex again and restores the arrow.
        languagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spannerText.setText(languageNames[selectedLanguageIndex]);
                spannerIv.setImageResource(R.drawable.triangle);
            }
        });

    }

    /**
     * 当前点击模式
     * 1 登录
     * 2 注册
     */
    private int authMode = 1;

    /**
     * 验证码倒计时
     */
    private int countdownSeconds;
    /**
     * Counts down with message code 100. Each tick lowers the seconds by one and posts the next
     * tick a second later; at zero it puts back the send label and enables the button. Example:
     * starting from 60, the display reaches "0s" after 60 ticks and resets on tick 61, about 61
     * seconds in all. Built in a field initializer, so it runs on the thread that creates the
     * activity.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (countdownSeconds == 0) {
                    btnVerificationCode.setText(getResources().getString(R.string.login_send_verification_code));
                    btnVerificationCode.setEnabled(true);
                    // At zero this drops any tick still queued, so the countdown stops.
                    removeMessages(100);
                } else {
                    countdownSeconds--;
                    btnVerificationCode.setText(countdownSeconds + "s");
                    btnVerificationCode.setEnabled(false);
                    // Clearing pending ticks first keeps a single tick chain even if a new
                    // countdown has posted its own first tick.
                    removeMessages(100);
                    sendEmptyMessageDelayed(100, 1000);
                }
            }
        }
    };
    /**
     * 打开协议页
     */
    private void openProtocolPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", getResources().getString(R.string.protocal_url));
        intent.putExtra("isProtocl", true);
        intent.putExtra("agree", getResources().getString(R.string.agree));
        intent.putExtra("disagree", getResources().getString(R.string.disagree));
        startActivityForResult(intent, WebViewActivity.requestCode);
    }

    @Override
    protected <T> void onDataReceived(T data, String v) {
        super.onDataReceived(data, v);
        switch (v) {
            case "login":
                LoginData loginData = (LoginData) data;
                loginData.analysisLoginToken();
                UserData loginUserInfo = loginData.getUserInfo();
                Logutils.logInfo("login---"+loginUserInfo.toString());
                loginUserInfo.saveToSharePreferences(this);
                MyApplication.getInstance().setUserData(loginUserInfo);
                // Both account types go to the home page and close this screen; any other
                // loginType only closes it.
                switch (loginType) {
                    case 1:
                        startActivity(new Intent(this, HomepageActivity.class));
                        finish();
                        break;
                    case 2:
                        Intent emialIntent = new Intent(this, HomepageActivity.class);
                        startActivity(emialIntent);
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case "loginByWeiXin":
                LoginData wxLoginData = (LoginData) data;
                wxLoginData.analysisLoginToken();
                UserData wxInfo = wxLoginData.getUserInfo();
                wxInfo.setIsWxAccount(true);
                wxInfo.saveToSharePreferences(LoginActivity.this);
                MyApplication.getInstance().setUserData(wxInfo);
                int isNew = wxLoginData.getIsNew();
                Logutils.logInfo("login---"+wxInfo.toString()+"==="+isNew);
                // An isNew of 0 goes to the home page; any other value opens the bind-phone screen
                // without finishing, so pressing back returns here.
                if (isNew==0){
                    Intent wxLoginIntent = new Intent(LoginActivity.this, HomepageActivity.class);
                    startActivity(wxLoginIntent);
                    finish();
                }else {
                    Intent wxLoginIntent = new Intent(LoginActivity.this, WxBindPhoneActivity.class);
                    startActivity(wxLoginIntent);
                }
                break;
            case "register":
                // A null result here is ignored, and the screen stays as it is.
                if (data != null) {
                    LoginData registerData = (LoginData) data;
                    registerData.analysisLoginToken();
                    UserData registerResetUserInfo = registerData.getUserInfo();
                    registerResetUserInfo.saveToSharePreferences(LoginActivity.this);
                    MyApplication.getInstance().setUserData(registerResetUserInfo);
                    switch (loginType) {
                        case 1:
                            Intent loginIntent = new Intent(this, HomepageActivity.class);
                            startActivity(loginIntent);
                            finish();
                            break;
                        case 2:
                            Intent emialIntent = new Intent(this, HomepageActivity.class);
                            startActivity(emialIntent);
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
                break;

            // Same countdown start as the e-mail branch of getVerificationCode.
            case "verifyEmailCode":
                ToastUtil.showResource(this, R.string.get_email_code);
                countdownSeconds = 60;
                btnVerificationCode.setText(countdownSeconds + "s");
                btnVerificationCode.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(100, 1000);
                break;
            case "verifyPhoneCode":
                ToastUtil.showResource(this, R.string.get_verfication_code);
                countdownSeconds = 60;
                btnVerificationCode.setText(countdownSeconds + "s");
                btnVerificationCode.setEnabled(false);
                countdownHandler.sendEmptyMessageDelayed(100, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 注册的回调
     */
    private IRegisterCallback registerCallback = new IRegisterCallback(){
        // Filled when registration succeeds, and read later inside the home-creation callback.
        String account;
        @Override
        public void onSuccess(User user) {
            // After registration it creates a home named "myHome" with an empty room list, and
            // fills userData and opens the home page only once that call succeeds.
            Logutils.log("注册成功");
            // The account is read from the field when the callback fires, so any edit made after
            // submitting is what gets stored.
            account = accountInput().getText().toString();
            // Mode 0 marks a phone account and mode 1 an e-mail account.
            if (loginType == 1){
                userData.setModeType(0);
            } else if (loginType == 2){
                userData.setModeType(1);
            }
            TuyaHomeSdkApi.createHome("myHome", new ArrayList<>(), new IThingHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    // A null user leaves userData untouched and the screen open.
                    if (user!= null){
                        userData.setAvatar(user.getHeadPic());
                        userData.setUserId(user.getUid());
                        userData.setEmail(account);
                        // Both the e-mail and the phone entry are set from the same account text;
                        // the phone entry joins countryCode from attemptSubmit and the account
                        // with "-".
                        userData.setPhone(countryCode+"-"+account);
                        userData.setUserName(user.getUsername());
                        // The device id, pid and current serial are cleared for the new account.
                        userData.setDevId("");
                        userData.setPid("");
                        userData.setNowSn("");
                        userData.setCcode(user.getPhoneCode());
                        // Only an empty nickname falls back to the username; a null one is copied
                        // as it is.
                        if ("".equals(user.getNickName())) {
                            userData.setNickName(user.getUsername());
                        } else {
                            userData.setNickName(user.getNickName());
                        }
                        userData.saveToSharePreferences(LoginActivity.this);
                        Intent intent = new Intent(LoginActivity.this, HomepageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // The home-creation error may arrive off the UI thread, so the helper posts
                    // the hide call.
                    hideLoadingSafely();
                    ToastUtil.showText(LoginActivity.this, errorCode + errorMsg);
                }
            });

        }

        @Override
        public void onError(String s, String s1) {
            // Register errors show code and message joined together; login errors show only the
            // message.
            Logutils.log("注册失败="+s+"--"+s1);
            hideLoadingSafely();
            ToastUtil.showText(LoginActivity.this, s + s1);
        }
    };

    /**
     * 登录的回调
     */
    private ILoginCallback loginCallback = new ILoginCallback() {

        // Read from the account field when the login succeeds.
        private String account;
        @Override
        public void onSuccess(User user) {
            Logutils.log("登录成功");
            account = accountInput().getText().toString();
            // Fills the same shared userData as registration, with the e-mail and phone entries
            // both taken from the account text.
            userData.setAvatar(user.getHeadPic());
            userData.setUserId(user.getUid());
            if (loginType == 1) {
                userData.setModeType(0);
            } else if (loginType == 2) {
                userData.setModeType(1);
            }
            userData.setEmail(account);
            userData.setPhone(countryCode + "-" + account);
            userData.setUserName(user.getUsername());
            userData.setCcode(user.getPhoneCode());

            if ("".equals(user.getNickName())) {
                userData.setNickName(user.getUsername());
            } else {
                userData.setNickName(user.getNickName());
            }
            userData.saveToSharePreferences(LoginActivity.this);
            // The loading indicator is hidden before the optional upgrade and before navigating.
            hideLoadingProgress();
            // The upgrade result is only logged; navigation below does not wait for it.
            if (ThingHomeSdk.getUserInstance().checkVersionUpgrade()) {
                ThingHomeSdk.getUserInstance().upgradeVersion(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logutils.log("升级失败");
                    }
                    @Override
                    public void onSuccess() {
                        Logutils.log("升级成功");
                    }
                });
            }
            Intent intent = new Intent(LoginActivity.this, HomepageActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(String s, String s1) {
            // Hidden directly, without the UI-thread post used for registration.
            hideLoadingProgress();
            Logutils.log("登录失败"+s+"--"+s1);
            ToastUtil.showText(LoginActivity.this, s1);
        }
    };

    /**
     * Posts the hide to the UI thread and skips it once the activity is finishing or destroyed, so
     * no dialog of a closed activity is touched.
     */
    protected void hideLoadingSafely() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    hideLoadingProgress();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10 && resultCode==10){
            Intent intent = new Intent(LoginActivity.this, HomepageActivity.class);
            startActivity(intent);
            finish();
        } else if (requestCode == 20) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String ccode = bundle.getString("ccode");
                tvAreaCold.setText("+" + ccode);
                userData.setPhone("null");
            }
        } else if (requestCode==WebViewActivity.requestCode){

        }
    }

    /**
     * ButterKnife routes clicks on each listed id here, and the base handler runs first.
     */
    @OnClick({R.id.tv_login, R.id.tv_register, R.id.view_back, R.id.btn_password_show, R.id.tv_area_cold,
            R.id.btn_verification_code, R.id.btn_confirm, R.id.tv_forget_password,
            R.id.lan_parent_rl, R.id.button_WeChat, R.id.button_email,R.id.select_ccode_rl, R.id.select_ccode_iv,
            R.id.protocl_tv})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.lan_parent_rl:
                showLanguagePopup();
                break;
            case R.id.tv_area_cold:
            case R.id.select_ccode_rl:
            case R.id.select_ccode_iv:
                // Request code 20 matches the branch in onActivityResult that reads back "ccode".
                Intent intent1 = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.tv_login:
                // Login tab: agreement is pre-checked and confirm is enabled straight away.
                authMode = 1;
                tvLogin.setTextColor(getResources().getColor(R.color.skin_color));
                viewLineLogin.setVisibility(View.VISIBLE);
                tvRegister.setTextColor(getResources().getColor(R.color.font_black));
                viewLineRegister.setVisibility(View.GONE);
                tvForgetPassword.setVisibility(View.VISIBLE);
                tvInputPasswordTip.setVisibility(View.GONE);
                rlayoutVerificationCode.setVisibility(View.GONE);
                cbLogin.setChecked(true);
                btnConfirm.setEnabled(true);
                cbLogin.setVisibility(View.VISIBLE);
                cbRegister.setVisibility(View.GONE);
                if (loginType == 1 || loginType == 2) {
                    llayoutOtherLogin.setVisibility(View.GONE);
                }
                ivRegisterBg.setVisibility(View.GONE);
                btnConfirm.setText(R.string.login);
                edtPhone.setHint(getString(R.string.device_add_share_phone)+" "+getString(R.string.split)+" "+getString(R.string.login_email));
                break;
            case R.id.tv_register:
                // Register tab: agreement starts unchecked, so confirm stays disabled until
                // cbRegister is checked.
                authMode = 2;
                tvLogin.setTextColor(getResources().getColor(R.color.font_black));
                viewLineLogin.setVisibility(View.GONE);
                tvRegister.setTextColor(getResources().getColor(R.color.skin_color));
                viewLineRegister.setVisibility(View.VISIBLE);
                tvForgetPassword.setVisibility(View.GONE);
                tvInputPasswordTip.setVisibility(View.VISIBLE);
                rlayoutVerificationCode.setVisibility(View.VISIBLE);
                cbLogin.setVisibility(View.GONE);
                cbRegister.setVisibility(View.VISIBLE);
                cbRegister.setChecked(false);
                btnConfirm.setEnabled(false);
                if (loginType == 1 || loginType == 2) {
                    llayoutOtherLogin.setVisibility(View.GONE);
                }
                ivRegisterBg.setVisibility(View.GONE);
                btnConfirm.setText(R.string.register);
                edtPhone.setHint(getString(R.string.login_input_email));
                break;
            case R.id.btn_password_show:
                // Switches between a visible-password and a masked-password input type.
                if (passwordVisible == false) {
                    passwordVisible = true;
                    btnPasswordShow.setImageResource(R.drawable.button_password_show);
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    btnPasswordShow.setImageResource(R.drawable.button_password_hide);
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // setInputType moves the cursor, so it is put back after the trimmed text;
                // trailing spaces stay after it.
                edtPassword.setSelection(edtPassword.getText().toString().trim().length());
                break;
            case R.id.btn_verification_code:
                getVerificationCode();
                break;
            case R.id.btn_confirm:
                attemptSubmit();
                break;
            case R.id.tv_forget_password:
                //跳转忘记密码
                intent = new Intent(this, ForgetPwdActivity.class);
                // The type extra carries the last detected account kind; any other value sends no
                // extra.
                if (loginType == 1) {
                    intent.putExtra("type", 1);
                } else if (loginType == 2) {
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
                break;
            case R.id.button_WeChat:
                ToastUtil.showText(this, "等待开发");
                break;
            case R.id.button_email:
                //跳转邮箱登录
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_type", 2);
                startActivityForResult(intent,10);
                break;
            case R.id.protocl_tv:
                openProtocolPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears pending countdown ticks so the handler does not update views after destroy.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored non-empty user id means already logged in, so the form is skipped.
        if (userData.getUserId() != null && !"".equals(userData.getUserId())) {
            Intent intent = new Intent(this, HomepageActivity.class);
            startActivity(intent);
            finish();
        } else {
            // This resets the account kind from the launch extra, and it defaults to phone.
            loginType = this.getIntent().getIntExtra("login_type", 1);
            switch (loginType) {
                case 1:
                    rlayoutPhone.setVisibility(View.VISIBLE);
                    rlayoutEmail.setVisibility(View.GONE);
                    viewBack.setVisibility(View.GONE);
                    // Only in login mode, the saved phone entry is split on "-"; "+44-12345" gives
                    // "+44" for the code and "12345" for the number. A "null" token leaves its
                    // field unchanged.
                    String pp = userData.getPhone();
                    if(authMode == 1){
                        if(null != pp){
                            StringTokenizer st = new StringTokenizer(pp, "-");
                            if (st.hasMoreElements()) {
                                String ccode = st.nextToken();
                                if(!"null".equals(ccode)){
                                    tvAreaCold.setText(ccode);
                                }
                            }
                            if (st.hasMoreElements()) {
                                String phone = st.nextToken();
                                if(!"null".equals(phone)){
                                    edtPhone.setText(phone);
                                    edtPhone.setSelection(phone.length());
                                }
                            }
                        }
                    }

                    break;
                case 2:
                    // E-mail mode hides the phone row and the third-party row and shows back,
                    // because this copy was opened from the e-mail button.
                    rlayoutPhone.setVisibility(View.GONE);
                    rlayoutEmail.setVisibility(View.VISIBLE);
                    llayoutOtherLogin.setVisibility(View.GONE);
                    viewBack.setVisibility(View.VISIBLE);
                    if(authMode == 1){
                        // Only in login mode, the saved e-mail is restored with the cursor at its
                        // end.
                        edtEmail.setText(userData.getEmail());
                        edtEmail.setSelection(edtEmail.getText().toString().length());
                    }
                    break;
            }
            // A new manager is created on every resume that shows the form.
            loginApiManager = new LoginApiManager();
        }

    }


}
