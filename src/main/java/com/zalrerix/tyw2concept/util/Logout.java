package com.zalrerix.tyw2concept.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.login.LoginActivity;

public class Logout {

    /** Clears the session (user id, AES key and IV), saves it and opens the login screen on a new task. */
    public static void logout(Activity activity) {
        Context context = activity != null ? activity : MyApplication.getInstance();
        UserData userData = MyApplication.getInstance().getUserData();
        userData.setUserId("");
        userData.setAesIV("");
        userData.setAesKEY("");
        userData.saveToSharePreferences(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
