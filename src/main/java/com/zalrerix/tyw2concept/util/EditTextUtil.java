/*
 * Validates sign-in and profile input against fixed patterns and length limits. Each check tests
 * emptiness first, then length or format, and stops at the first failure, so a call shows at most
 * one toast. Inputs must not be null, because every check calls a method on them. checkAccount
 * routes to the e-mail or phone check, and isPasswordFormatValid applies the same password rules
 * as checkPassword without any toast.
 */
package com.zalrerix.tyw2concept.util;

import android.content.Context;

import com.zalrerix.tyw2concept.R;

import java.util.regex.Pattern;

/**
 * Input checks; a failed check shows its message as a toast and answers false.
 */
public class EditTextUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Digits only, 5 to 15 of them, with no '+' or separators, so "+4412345" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    /**
     * The lookaheads demand at least one letter and one digit, and the body allows only ASCII
     * letters and digits: "abc12345" passes, while "abcdefgh" and "abc 1234" fail. Length is
     * checked separately.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    private static final int PASSWORD_MIN = 8;
    private static final int PASSWORD_MAX = 20;
    private static final int USER_NAME_MAX = 20;

    /** An account holding '@' is checked as an e-mail address, any other as a phone number. */
    public static boolean checkAccount(Context context, String account) {
        if (account.isEmpty()) {
            ToastUtil.showToast(context, R.string.login_input_empty);
            return false;
        }
        return account.contains("@") ? checkEmail(context, account) : checkPhone(context, account);
    }

    public static boolean checkPhone(Context context, String phone) {
        if (phone.isEmpty()) {
            ToastUtil.showToast(context, R.string.login_input_empty);
            return false;
        }
        if (!PHONE.matcher(phone).matches()) {
            ToastUtil.showToast(context, R.string.login_input_email_error1);
            return false;
        }
        return true;
    }

    public static boolean checkEmail(Context context, String email) {
        if (email.isEmpty()) {
            ToastUtil.showToast(context, R.string.emali_cannot_null);
            return false;
        }
        if (!EMAIL.matcher(email).matches()) {
            ToastUtil.showToast(context, R.string.login_input_email_error);
            return false;
        }
        return true;
    }

    public static boolean checkPassword(Context context, String password) {
        if (password.isEmpty()) {
            ToastUtil.showToast(context, R.string.login_input_password_empty);
            return false;
        }
        // Length comes before the pattern, so "abc" gets the length message even though it would
        // fail the format too.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            ToastUtil.showToast(context, R.string.login_input_password_length_error_for_8);
            return false;
        }
        if (!PASSWORD.matcher(password).matches()) {
            ToastUtil.showToast(context, R.string.login_input_password_format_error);
            return false;
        }
        return true;
    }

    public static boolean checkUserName(Context context, String userName) {
        // A name of only spaces is rejected through trim(), but the length limit below counts the
        // untrimmed text, spaces included.
        if (userName.trim().isEmpty()) {
            ToastUtil.showToast(context, R.string.user_cannot_null);
            return false;
        }
        if (userName.length() > USER_NAME_MAX) {
            ToastUtil.showToast(context, R.string.login_input_username_error);
            return false;
        }
        return true;
    }

    /** 8 to 20 letters and digits, with at least one of each. */
    public static boolean isPasswordFormatValid(String password) {
        return password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX
                && PASSWORD.matcher(password).matches();
    }
}
