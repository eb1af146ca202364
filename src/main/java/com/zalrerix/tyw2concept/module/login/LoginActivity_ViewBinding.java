/*
 * Wires LoginActivity's view fields and click handling to an inflated layout, and undoes that
 * wiring later. The constructor looks up each layout id under the given root view, checks its type
 * and stores it in the activity's field. For clickable views it also installs a debounced listener
 * that forwards to the activity's single onClick(View). Those clickable views are kept in this
 * object's own fields as well, because unbind still needs them after the activity's fields are
 * cleared. unbind must run at most once: it drops the activity reference, nulls every bound field
 * and detaches each listener.
 */
package com.zalrerix.tyw2concept.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set by the constructor and nulled by unbind, which uses that null to
     * detect a second call.
     */
    private LoginActivity target;

    /**
     * Clickable views are remembered only so unbind can remove their listeners; views bound
     * without a click handler get no field here.
     */
    private View viewTvLogin;
    private View viewTvRegister;
    private View viewTvAreaCold;
    private View viewBtnPasswordShow;
    private View viewTvForgetPassword;
    private View viewBtnVerificationCode;
    private View viewBtnConfirm;
    private View viewButtonWeChat;
    private View viewButtonEmail;
    private View viewViewBack;
    private View viewLangaugeRl;
    private View viewProtoclTv;
    private View viewCcodeIv;
    private View viewSelectCodeRl;

    /**
     * Each lookup throws if the id is absent from source, and each cast throws if the element has
     * another type; the quoted description names the field and method in that error. A layout
     * change that drops or retypes a view therefore fails here at bind time, not later as a null
     * field.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // One local is reused for every clickable view: the view is found once, cast into the
        // activity field, saved in a private field, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        viewTvLogin = view;
        // Every listener calls the same target.onClick, so the activity tells the views apart by
        // v.getId(); DebouncingOnClickListener ignores further clicks on debounced views until a
        // runnable it posts to the main thread re-enables them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target here is the constructor parameter captured by the anonymous class, not
                // the field, so nulling the field in unbind does not stop this call; only removing
                // the listener does.
                target.onClick(v);
            }
        });
        // Bound as a plain View with no cast and no listener, so only the presence of the id is
        // checked.
        target.viewLineLogin = Utils.findRequiredView(source, R.id.view_line_login, "field 'viewLineLogin'");
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
        target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
        viewTvRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.viewLineRegister = Utils.findRequiredView(source, R.id.view_line_register, "field 'viewLineRegister'");
        view = Utils.findRequiredView(source, R.id.tv_area_cold, "field 'tvAreaCold' and method 'onClick'");
        target.tvAreaCold = Utils.castView(view, R.id.tv_area_cold, "field 'tvAreaCold'", TextView.class);
        viewTvAreaCold = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which does the lookup and the
        // type check in one call and keeps no extra reference.
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_password_show, "field 'btnPasswordShow' and method 'onClick'");
        target.btnPasswordShow = Utils.castView(view, R.id.btn_password_show, "field 'btnPasswordShow'", ImageButton.class);
        viewBtnPasswordShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
        target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
        viewTvForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvInputPasswordTip = Utils.findRequiredViewAsType(source, R.id.tv_input_password_tip, "field 'tvInputPasswordTip'", TextView.class);
        target.edtVerificationCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edtVerificationCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_verification_code, "field 'btnVerificationCode' and method 'onClick'");
        target.btnVerificationCode = Utils.castView(view, R.id.btn_verification_code, "field 'btnVerificationCode'", Button.class);
        viewBtnVerificationCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rlayoutVerificationCode = Utils.findRequiredViewAsType(source, R.id.rlayout_verification_code, "field 'rlayoutVerificationCode'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_WeChat, "field 'buttonWeChat' and method 'onClick'");
        target.buttonWeChat = Utils.castView(view, R.id.button_WeChat, "field 'buttonWeChat'", TextView.class);
        viewButtonWeChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_email, "field 'buttonEmail' and method 'onClick'");
        target.buttonEmail = Utils.castView(view, R.id.button_email, "field 'buttonEmail'", TextView.class);
        viewButtonEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The requested type is RelativeLayout, so the layout element with this id must be a
        // RelativeLayout or a subclass of it, or binding fails.
        target.llayoutOtherLogin = Utils.findRequiredViewAsType(source, R.id.llayout_other_login, "field 'llayoutOtherLogin'", RelativeLayout.class);
        target.ivRegisterBg = Utils.findRequiredViewAsType(source, R.id.iv_register_bg, "field 'ivRegisterBg'", ImageView.class);
        target.rlayoutPhone = Utils.findRequiredViewAsType(source, R.id.rlayout_phone, "field 'rlayoutPhone'", RelativeLayout.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
        target.rlayoutEmail = Utils.findRequiredViewAsType(source, R.id.rlayout_email, "field 'rlayoutEmail'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.view_back, "field 'viewBack' and method 'onClick'");
        target.viewBack = Utils.castView(view, R.id.view_back, "field 'viewBack'", ImageView.class);
        viewViewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.spannerText = Utils.findRequiredViewAsType(source, R.id.spanner_text, "field 'spannerText'", TextView.class);
        // Layout id and field name differ here (lan_parent_rl is bound to langaugeRl), as with
        // select_ccode_iv below; renaming either side means changing this mapping.
        view = Utils.findRequiredView(source, R.id.lan_parent_rl, "field 'langaugeRl' and method 'onClick'");
        target.langaugeRl = Utils.castView(view, R.id.lan_parent_rl, "field 'langaugeRl'", RelativeLayout.class);
        viewLangaugeRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.spannerIv = Utils.findRequiredViewAsType(source, R.id.spanner_iv, "field 'spannerIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.protocl_tv, "field 'protoclTv' and method 'onClick'");
        target.protoclTv = Utils.castView(view, R.id.protocl_tv, "field 'protoclTv'", TextView.class);
        viewProtoclTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_ccode_iv, "field 'ccodeIv' and method 'onClick'");
        target.ccodeIv = Utils.castView(view, R.id.select_ccode_iv, "field 'ccodeIv'", ImageView.class);
        viewCcodeIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two check boxes get no click listener from this binding.
        target.cbLogin = Utils.findRequiredViewAsType(source, R.id.cb_login, "field 'cbLogin'", CheckBox.class);
        target.cbRegister = Utils.findRequiredViewAsType(source, R.id.cb_register, "field 'cbRegister'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.select_ccode_rl, "field 'selectCodeRl' and method 'onClick'");
        target.selectCodeRl = Utils.castView(view, R.id.select_ccode_rl, "field 'selectCodeRl'", RelativeLayout.class);
        viewSelectCodeRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before anything else makes any later call fail fast at the null check
        // above.
        this.target = null;

        // Nulling the activity's fields stops it from holding the views; code that reads these
        // fields after unbind sees null.
        target.tvLogin = null;
        target.viewLineLogin = null;
        target.tvRegister = null;
        target.viewLineRegister = null;
        target.tvAreaCold = null;
        target.edtPhone = null;
        target.edtPassword = null;
        target.btnPasswordShow = null;
        target.tvForgetPassword = null;
        target.tvInputPasswordTip = null;
        target.edtVerificationCode = null;
        target.btnVerificationCode = null;
        target.rlayoutVerificationCode = null;
        target.btnConfirm = null;
        target.buttonWeChat = null;
        target.buttonEmail = null;
        target.llayoutOtherLogin = null;
        target.ivRegisterBg = null;
        target.rlayoutPhone = null;
        target.edtEmail = null;
        target.rlayoutEmail = null;
        target.viewBack = null;
        target.spannerText = null;
        target.langaugeRl = null;
        target.spannerIv = null;
        target.protoclTv = null;
        target.ccodeIv = null;
        target.cbLogin = null;
        target.cbRegister = null;
        target.selectCodeRl = null;

        // The saved views are needed here because the activity fields are already null; removing
        // each listener drops the view's link to the listener object that captures the activity.
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewTvRegister.setOnClickListener(null);
        viewTvRegister = null;
        viewTvAreaCold.setOnClickListener(null);
        viewTvAreaCold = null;
        viewBtnPasswordShow.setOnClickListener(null);
        viewBtnPasswordShow = null;
        viewTvForgetPassword.setOnClickListener(null);
        viewTvForgetPassword = null;
        viewBtnVerificationCode.setOnClickListener(null);
        viewBtnVerificationCode = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewButtonWeChat.setOnClickListener(null);
        viewButtonWeChat = null;
        viewButtonEmail.setOnClickListener(null);
        viewButtonEmail = null;
        viewViewBack.setOnClickListener(null);
        viewViewBack = null;
        viewLangaugeRl.setOnClickListener(null);
        viewLangaugeRl = null;
        viewProtoclTv.setOnClickListener(null);
        viewProtoclTv = null;
        viewCcodeIv.setOnClickListener(null);
        viewCcodeIv = null;
        viewSelectCodeRl.setOnClickListener(null);
        viewSelectCodeRl = null;
    }
}
