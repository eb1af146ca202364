/*
 * Lets the user share one device with another account. initData reads the device id from the
 * launching intent and the current user from the application, initViews inflates the layout, and
 * onClick drives the rest. The share-type buttons switch between username, phone and email input
 * by changing the keyboard type, hint and icon, and slide the chooser panel away; slideOpen
 * records whether that panel is showing. Pressing share sends the trimmed input, the user's own
 * area code and a one-item device list to the home SDK. resultCallback then returns
 * RESULT_DEVICE_CHANGED with the device id and closes the screen, or shows the error text.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MySlideBtnAnimation;
import com.zalrerix.tyw2concept.widget.SelectCountry.SelectCountryActivity;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.ArrayList;

/**
 * 分享设备给其他用户
 */
public class AddShareForUserActivity extends BaseActivity {
    /**
     * Shows the picked country code with a leading "+", and tapping it opens the country picker.
     * Every share-type button hides it.
     */
    @BindView(R.id.tv_area_cold)
    TextView tvAreaCold;
    @BindView(R.id.edt_input)
    EditText edtInput;
    @BindView(R.id.btn_share)
    Button btnShare;
    /**
     ** 用户自己的对象
     */
    private UserData userData;
    private String deviceSn;
    /**
     * Read from the "devId" extra. It is the only entry in the share list and is returned under
     * "devId" on success.
     */
    private String deviceId;

    @BindView(R.id.btn_select)
    ImageButton btnSelect;
    @BindView(R.id.btn_select_username)
    ImageButton btnSelectUsername;
    @BindView(R.id.btn_select_phone)
    ImageButton btnSelectPhone;
    @BindView(R.id.btn_select_email)
    ImageButton btnSelectEmail;
    /**
     * Panel holding the three share-type buttons. It is slid by its own measured height in both
     * directions.
     */
    @BindView(R.id.llayout_select)
    LinearLayout llayoutSelect;
    /**
     * Set to true only by the rlayout_select toggle. Picking any share type slides the panel out
     * and resets it to false.
     */
    private boolean slideOpen = false;
    /**
     * 1 means username, 2 phone and 3 email; each value is set by the matching button.
     */
    private int shareType = 3;//默认为邮箱
    /**
     * Replies to requests sent through the base class arrive here. An "addSharerUser" reply closes
     * the screen with RESULT_DEVICE_CHANGED, and other request names do nothing.
     */
    @Override
    protected <T> void onDataReceived(T response, String requestName) {
        super.onDataReceived(response, requestName);
        switch (requestName) {
            case "addSharerUser":
                //让设备管理界面重新申请列表
                setResult(DeviceActivity1.RESULT_DEVICE_CHANGED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the country picker launched from tvAreaCold. Only the request code
        // and a non-null intent are checked, not the result code, and the "ccode" extra is shown
        // with a prefix, e.g. "86" becomes "+86".
        if(requestCode==20 && data!=null){
            Bundle bundle=data.getExtras();
            tvAreaCold.setText("+"+bundle.getString("ccode"));
        }
    }
    @Override
    @OnClick({R.id.btn_select_email,R.id.btn_select_phone,R.id.btn_select_username,R.id.btn_share,R.id.rlayout_select,R.id.tv_area_cold})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_share: //点击分享按钮
                //获取分享的文本
                if(edtInput.getText().toString().trim().isEmpty()){
                    ToastUtil.showToast(this, R.string.dialog_input_null);
                    return;
                }
                ArrayList<String> deviceList=new ArrayList<>();
                // The area code sent comes from the sharing user's own data, not from the code
                // shown in tvAreaCold.
                String ccode=userData.getCcode();//获取当前用户所属地区的区号
                deviceList.add(deviceId);
                // Shares into the home id held in AppConst. The outcome arrives in resultCallback,
                // not in onDataReceived.
                TuyaHomeSdkApi.shareDeviceWithHome(AppConst.TUYA.homeId,edtInput.getText().toString().trim(),ccode,deviceList,resultCallback);
                break;
            // Each type button does the same steps: it records shareType, hides tvAreaCold, sets
            // the keyboard and hint, swaps the btnSelect icon, slides the panel up by its height
            // over 300 and clears slideOpen.
            case R.id.btn_select_username:
                shareType = 1;
                tvAreaCold.setVisibility(View.GONE);
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
                edtInput.setHint(R.string.device_add_share_username);
                btnSelect.setImageResource(R.drawable.button_share_for_user_name);
                MySlideBtnAnimation.slideOut(llayoutSelect, 300, 0, 0, 0, -llayoutSelect.getHeight());
                slideOpen = false;
                break;
            case R.id.btn_select_phone:
                shareType = 2;
                tvAreaCold.setVisibility(View.GONE);
                edtInput.setInputType(InputType.TYPE_CLASS_PHONE);
                // The hint joins the phone label, the split string and the email label, with
                // single spaces between them.
                edtInput.setHint(String.format("%s %s %s", getString(R.string.device_add_share_phone), getString(R.string.split), getString(R.string.login_email)));
                btnSelect.setImageResource(R.drawable.button_share_for_user_phone);
                MySlideBtnAnimation.slideOut(llayoutSelect, 300, 0, 0, 0, -llayoutSelect.getHeight());
                slideOpen = false;
                break;
            case R.id.btn_select_email:
                shareType = 3;
                tvAreaCold.setVisibility(View.GONE);
                // Combines the plain text class with the email-address variation flag.
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                edtInput.setHint(R.string.login_input_email);
                btnSelect.setImageResource(R.drawable.button_share_for_user_email);
                MySlideBtnAnimation.slideOut(llayoutSelect, 300, 0, 0, 0, -llayoutSelect.getHeight());
                slideOpen = false;
                break;
            case R.id.tv_area_cold:
                Intent intent = new Intent(this, SelectCountryActivity.class);
                // The picked code comes back in onActivityResult under request code 20.
                startActivityForResult(intent, 20);
                break;
            case R.id.rlayout_select:
                // When the panel is closed it slides in from minus its height down to 0. Otherwise
                // it slides back out to minus its height.
                if (!slideOpen) {
                    MySlideBtnAnimation.slideIn(llayoutSelect, 300, 0, 0, -llayoutSelect.getHeight(), 0);
                    slideOpen = true;
                } else {
                    MySlideBtnAnimation.slideOut(llayoutSelect, 300, 0, 0, 0, -llayoutSelect.getHeight());
                    slideOpen = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success it puts deviceId under "devId" and finishes with RESULT_DEVICE_CHANGED. On error
     * it logs both strings and shows the second one, so the screen stays open and the user can try
     * again.
     */
    private IThingResultCallback<SharedUserInfoBean> resultCallback=new IThingResultCallback<SharedUserInfoBean>() {
        @Override
        public void onSuccess(SharedUserInfoBean sharedUserInfoBean) {
            Intent intent = new Intent();
            intent.putExtra("devId", deviceId);
            Logutils.log("dev===="+deviceId);
            //让设备列表界面重新加载
            setResult(DeviceActivity1.RESULT_DEVICE_CHANGED, intent);
            finish();
        }

        @Override
        public void onError(String s, String s1) {
            Logutils.log("分享失败"+s+s1);
            ToastUtil.showText(AddShareForUserActivity.this,s1);
        }
    };

    //初始化数据
    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the launching intent has no "devId" extra, deviceId stays null.
        userData = MyApplication.getInstance().getUserData();
        deviceSn = getIntent().getStringExtra("SN");
        deviceId = getIntent().getStringExtra("devId");
        Logutils.log("dev===="+deviceId);
    }

    /**
     * Sets the title from a resource and inflates the share layout into the base screen before
     * binding.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binding must follow addContentView. Every bound view is required, and a missing id
        // throws while binding.
        setTitleResId(R.string.device_add_share);
        addContentView(R.layout.activity_add_share_user);
        ButterKnife.bind(this);
    }
}
