// Stand-in for the vendor home SDK: user accounts (codes, register, login, reset, profile, cancel).
package com.calverex.smart.home.sdk;

import com.calverex.smart.android.user.api.IBooleanCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.api.IReNickNameCallback;
import com.calverex.smart.android.user.api.IRegisterCallback;
import com.calverex.smart.android.user.api.IResetPasswordCallback;
import com.calverex.smart.android.user.api.IValidateCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.sdk.api.IResultCallback;

import java.io.File;

import standin.Cloud;

public class ThingUserManager {
    private static User user(Cloud.Account a) {
        return new User(a.uid, a.getUsername(), a.countryCode, a.nickName, a.headPic);
    }

    public void getValidateCode(String countryCode, String phone, IValidateCallback callback) {
        Cloud.call(() -> Cloud.issueCode(countryCode, phone), code -> callback.onSuccess(), callback::onError);
    }

    public void getEmailValidateCode(String countryCode, String email, IValidateCallback callback) {
        Cloud.call(() -> Cloud.issueCode(countryCode, email), code -> callback.onSuccess(), callback::onError);
    }

    public void getRegisterEmailValidateCode(String countryCode, String email, IResultCallback callback) {
        Cloud.call(() -> Cloud.issueCode(countryCode, email), code -> callback.onSuccess(), callback::onError);
    }

    public void registerAccountWithPhone(String countryCode, String phone, String password, String code, IRegisterCallback callback) {
        Cloud.call(() -> user(Cloud.register(countryCode, phone, password, code)), callback::onSuccess, callback::onError);
    }

    public void registerAccountWithEmail(String countryCode, String email, String password, String code, IRegisterCallback callback) {
        Cloud.call(() -> user(Cloud.register(countryCode, email, password, code)), callback::onSuccess, callback::onError);
    }

    public void loginWithPhonePassword(String countryCode, String phone, String password, ILoginCallback callback) {
        Cloud.call(() -> user(Cloud.login(countryCode, phone, password)), callback::onSuccess, callback::onError);
    }

    public void loginWithEmail(String countryCode, String email, String password, ILoginCallback callback) {
        Cloud.call(() -> user(Cloud.login(countryCode, email, password)), callback::onSuccess, callback::onError);
    }

    public void resetPhonePassword(String countryCode, String phone, String code, String newPassword, IResetPasswordCallback callback) {
        Cloud.call(() -> Cloud.resetPassword(countryCode, phone, code, newPassword), a -> callback.onSuccess(), callback::onError);
    }

    public void resetEmailPassword(String countryCode, String email, String code, String newPassword, IResetPasswordCallback callback) {
        Cloud.call(() -> Cloud.resetPassword(countryCode, email, code, newPassword), a -> callback.onSuccess(), callback::onError);
    }

    public void reRickName(String nickName, IReNickNameCallback callback) {
        Cloud.call(() -> Cloud.renameNickname(nickName), a -> callback.onSuccess(), callback::onError);
    }

    public void uploadUserAvatar(File file, IBooleanCallback callback) {
        Cloud.call(() -> Cloud.setAvatar(file), a -> callback.onSuccess(), callback::onError);
    }

    public void cancelAccount(IResultCallback callback) {
        Cloud.call(Cloud::cancelAccount, a -> callback.onSuccess(), callback::onError);
    }

    /** The stored session predates the current session format (never, in this cloud). */
    public boolean checkVersionUpgrade() {
        return false;
    }

    public void upgradeVersion(IResultCallback callback) {
        Cloud.call(Cloud::session, a -> callback.onSuccess(), callback::onError);
    }
}
