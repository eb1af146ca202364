package com.zalrerix.tyw2concept.module.tuyaapi;

import android.content.Context;

import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.user.api.IBooleanCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.api.IReNickNameCallback;
import com.calverex.smart.android.user.api.IRegisterCallback;
import com.calverex.smart.android.user.api.IResetPasswordCallback;
import com.calverex.smart.android.user.api.IValidateCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.builder.ActivatorBuilder;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingSmartActivatorListener;
import com.calverex.smart.sdk.enums.ActivatorModelEnum;

import java.io.File;
import java.util.List;

/**
 * Static wrappers over the ThingHomeSdk singletons. Each passes its arguments on unchanged and
 * adds no checks; results arrive only through the callback.
 */
public class TuyaHomeSdkApi {

    /**
     * 用户注册(手机号)
     *
     * @param countryCode 手机区号
     * @param phone       手机号
     * @param password    密码
     * @param verifyCode  验证码
     * @param callback
     */
    public static void registerAccountWithPhone(String countryCode, String phone, String password, String verifyCode, IRegisterCallback callback) {
        ThingHomeSdk.getUserInstance().registerAccountWithPhone(countryCode, phone, password, verifyCode, callback);
    }

    /**
     * 发送验证码（手机号）
     *
     * @param countryCode 手机区号
     * @param phone       手机号
     * @param callback
     */
    public static void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
        // countryCode comes before phone here, the same order as registerAccountWithPhone.
        ThingHomeSdk.getUserInstance().getValidateCode(countryCode, phone, callback);
    }

    /**
     * 发送验证码（邮箱）
     *
     * @param countryCode 国家区号
     * @param email       邮箱名称
     * @param callback
     */
    public static void getEmailValidateCode(final String countryCode, final String email, IValidateCallback callback) {

        // countryCode comes before email here, the same order as getRegisterEmailValidateCode.
        ThingHomeSdk.getUserInstance().getEmailValidateCode(countryCode, email, callback);
    }

    /**
     * 注册用户（邮箱）
     *
     * @param countryCode  国家区号
     * @param email        邮箱账户
     * @param password     密码
     * @param code         验证码
     * @param callback
     */
    public static void registerAccountWithEmail(String countryCode, String email, String password, String code, IRegisterCallback callback) {
        ThingHomeSdk.getUserInstance().registerAccountWithEmail(countryCode, email, password, code, callback);
    }

    /**
     * 用户登录(手机号)
     *
     * @param countryCode 国家区号
     * @param phone       手机号
     * @param password    密码
     * @param callback    登录回调
     */
    public static void loginWithPhonePassword(String countryCode, String phone, String password, final ILoginCallback callback) {
        ThingHomeSdk.getUserInstance().loginWithPhonePassword(countryCode, phone, password, callback);

    }

    /**
     * 获取注册的验证码
     *
     * @param countryCode 国家区号
     * @param email       邮箱帐户
     * @param callback
     */
    public static void getRegisterEmailValidateCode(String countryCode, String email, IResultCallback callback) {

        ThingHomeSdk.getUserInstance().getRegisterEmailValidateCode(countryCode, email, callback);
    }

    /**
     * 重置登录密码(邮箱)
     *
     * @param countryCode 国家区号
     * @param email       邮箱账户
     * @param code        验证码
     * @param newPassword 新密码
     * @param callback
     */
    public static void resetEmailPassword(String countryCode, String email, String code, String newPassword, IResetPasswordCallback callback) {

        ThingHomeSdk.getUserInstance().resetEmailPassword(countryCode, email, code, newPassword, callback);
    }

    /**
     * 重置登录密码(手机)
     *
     * @param countryCode 国家区号
     * @param phone       手机号
     * @param code        验证码
     * @param newPassword 新密码
     * @param callback
     */
    public static void resetPhonePassword(String countryCode, String phone, String code, String newPassword, IResetPasswordCallback callback) {

        ThingHomeSdk.getUserInstance().resetPhonePassword(countryCode, phone, code, newPassword, callback);
    }

    /**
     * 邮件账户登录
     *
     * @param countryCode 国家区号
     * @param email       邮箱账户
     * @param password    密码
     * @param callback    登录回调
     */
    public static void loginWithEmail(String countryCode, String email, String password, ILoginCallback callback) {
        ThingHomeSdk.getUserInstance().loginWithEmail(countryCode, email, password, callback);

    }

    /**
     * 修改昵称
     *
     * @param nickName    昵称
     * @param callback    修改昵称回调
     */
    public static void renameNickname(String nickName, IReNickNameCallback callback) {
        // The SDK method is spelled reRickName and is called as such.
        ThingHomeSdk.getUserInstance().reRickName(nickName, callback);
    }

    /**
     * 上传/更新用户头像
     */
    public static void uploadUserAvatar(File file, IBooleanCallback callback) {
        ThingHomeSdk.getUserInstance().uploadUserAvatar(file, callback);
    }

    /**
     * 根据设备id获取设备分享用户列表
     */
    public static void queryDeviceShareUserList(String devId, IThingResultCallback<List<SharedUserInfoBean>> callback) {
        ThingHomeSdk.getDeviceShareInstance().queryDevShareUserList(devId, callback);
    }

    /**
     * 取消设备分享
     *
     * @param devId  设备id
     * @param shareId 分享id
     * @param callback
     */
    public static void disableDeviceShare(String devId, long shareId,IResultCallback callback) {
        ThingHomeSdk.getDeviceShareInstance().disableDevShare(devId, shareId, callback);
    }

    public static void removeDeviceShareMember(String devId, long memberId, IResultCallback callback) {
        ThingHomeSdk.getDeviceShareInstance().disableDevShare(devId, memberId, callback);
    }

    /**
     * 用户注销
     *
     * @param callback
     */
    public static void cancelAccount(IResultCallback callback) {
        ThingHomeSdk.getUserInstance().cancelAccount(callback);
    }

    /**
     * 创建家庭,后缀使用了lds
     *
     * @param homeName 你需要创建的家庭名称
     * @param roomList 你需要创建子房间集合
     * @param callback 结果回调
     */
    public static void createHome(String homeName, List<String> roomList, IThingHomeResultCallback callback) {
        // The suffix is appended with no separator, so "Home" is created as "Homelds". The other
        // arguments are fixed at 0, 0 and an empty string for every home.
        ThingHomeSdk.getHomeManagerInstance().createHome(homeName + "lds", 0, 0, "", roomList, callback);
    }

    /**
     * 给好友分享（共用）
     *
     * @param homeId    家庭 ID
     * @param account   你的好友的的手机号/邮箱分享
     * @param countryCode 国家区号
     * @param deviceIds   设备id的集合
     * @param callback    结果回调
     */
    public static void shareDeviceWithHome(long homeId, String account, String countryCode, List<String> deviceIds, IThingResultCallback<SharedUserInfoBean> callback) {
        ThingHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, account, countryCode, deviceIds, callback);
    }

    /**
     * 查询分享给我的设备
     *
     * @param devId 设备ID
     * @param callback 结果回调
     */
    public static void queryShareDeviceInfo(String devId,  IThingResultCallback<SharedUserInfoBean> callback) {
        ThingHomeSdk.getDeviceShareInstance().queryShareDevFromInfo(devId, callback);
    }

    /***
     * 修改分享人的昵称
     *
     * @param memberId  分享成员 ID
     * @param shareName 家主修改的分享人的昵称
     * @param iResultCallback  结果回调
     */
    public static void renameShareNickname(long memberId, String shareName, IResultCallback iResultCallback) {
        ThingHomeSdk.getDeviceShareInstance().renameShareNickname(memberId, shareName, iResultCallback);
    }

    /***
     * 移除收到的设备分享
     *
     * @param devId     设备ID
     * @param iResultCallback  结果回调
     */
    public static void removeReceivedDeviceShare(String devId, IResultCallback iResultCallback) {
        ThingHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, iResultCallback);
    }

    /**
     * 修改设备名称
     *
     * @param deviceId 设备ID
     * @param name     名称
     */
    public static void renameDevice(String deviceId, String name, IResultCallback iResultCallback) {
        // A new device instance is created on each call; none is kept here.
        ThingHomeSdk.newDeviceInstance(deviceId).renameDevice(name, iResultCallback);
    }

    /**
     * 扫地机获取云端地图数据
     *
     * @param bucket   桶
     * @param fileName 路径
     * @param callback 回调数据
     */
    public static void getSweeperByteData(String bucket, String fileName, IThingByteDataListener callback) {
        // Map and path files come back as raw bytes in the callback. SweepRecordMapActivity
        // decodes them there.
        ThingHomeSdk.getSweeperInstance().getSweeperByteData(bucket, fileName, callback);
    }


    /**
     * 删除设备
     *
     * @param devId    设备 ID
     * @param callback 结果回调
     */
    public static void removeDevice(String devId, IResultCallback callback) {
        // Removal goes through a fresh device instance, like renameDevice.
        ThingHomeSdk.newDeviceInstance(devId).removeDevice(callback);
    }

    /**
     * 创建配网器
     *
     * @param activatorModelEnum 配网方式
     * @param context            上下文
     * @param timeOut            超时时间
     * @param token              token
     * @param listener           回调
     */
    public static IThingActivator newActivator(final String ssid, final String password, ActivatorModelEnum activatorModelEnum, final Context context, final int timeOut, final String token, final IThingSmartActivatorListener listener) {
        // Every builder field is set on each call, including ssid and password, which are not in
        // the doc comment.
        return ThingHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder().setSsid(ssid)
                .setContext(context).setPassword(password)
                .setActivatorModel(activatorModelEnum)
                .setTimeOut(timeOut).setToken(token)
                .setListener(listener));
    }
}
