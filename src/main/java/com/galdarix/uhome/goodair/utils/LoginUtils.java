/*
 * Validates login and registration input and returns int result codes or booleans;
 * checkUserInfoValid turns registration codes into toast messages. Registration needs a password
 * accepted by isRight: 6 to 20 letters and digits, with upper case, lower case and a digit. Login
 * checks only that the password is 6 to 15 characters long. An email must match the regex in
 * isEmail.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtils {

    public static final int PASSWORD_LENGHT_INVALID = 8;

    public static final int SUCCESS = 0;

    public static final int ACCOUNT_NULL = 1;
    public static final int PASSWORD_NULL = 2;
    public static final int PASSWORD_AGAIN_NULL = 3;
    public static final int PASSWORD_SPECIAL = 4;
    public static final int ACCOUNT_SPECAIL = 5;
    public static final int INVALID_EMAIL = 6;
    public static final int PASSWORD_DISACCORD = 7;
    public static final int INVALID_CHAR = 9;
    public static final int PASSWORD_TOO_SIMPLE = 10;

    /**
     * Runs the registration check and toasts the message for the returned code. The text comes
     * from context, but the toast uses the application context. Codes without a case land in
     * default: false with no toast.
     */
    public static boolean checkUserInfoValid(Context context, String username, String password) {
        boolean infoValid = true;

        switch (registerCheckUserNameAndPassWord(username, password)) {
            case SUCCESS:
                break;
            case ACCOUNT_NULL:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.string_account_is_null), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;
            case PASSWORD_NULL:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.string_password_is_null), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;

            case INVALID_EMAIL:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.string_invalid_email), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;

            case PASSWORD_LENGHT_INVALID:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.string_invalid_password_length), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;

            case INVALID_CHAR:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.error_password), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;

            case PASSWORD_TOO_SIMPLE:
                Toast.makeText(AirDeviceApplication.getContext(), context.getString(R.string.psw_too_simple), Toast.LENGTH_SHORT).show();
                infoValid = false;
                break;

            default:
                infoValid = false;
                break;
        }

        return infoValid;

    }


    /**
     * Checks run in this order, so the first failure decides the code; e.g. an empty name with an
     * empty password gives ACCOUNT_NULL.
     */
    public static int loginCheckUserNameAndPassWord(String userName, String pwd) {

        if (TextUtils.isEmpty(userName)) {
            return ACCOUNT_NULL;
        }
        if (TextUtils.isEmpty(pwd)) {
            return PASSWORD_NULL;
        }
        if (!isEmail(userName)) {
            return INVALID_EMAIL;
        }
        if (pwd.length() < 6 || pwd.length() > 15) {
            return PASSWORD_LENGHT_INVALID;
        }
        return SUCCESS;
    }

    /**
     * The password rule is checked before the account. A password failing isRight gives
     * PASSWORD_TOO_SIMPLE when it is 6 to 20 characters long and PASSWORD_LENGHT_INVALID
     * otherwise: "abcdef12" (no upper case) is too simple, "Ab1" has an invalid length.
     */
    private static int registerCheckUserNameAndPassWord(String userName, String pwd){

        if (isRight(pwd)){
            if (TextUtils.isEmpty(userName)) {
                return ACCOUNT_NULL;
            }
            if (TextUtils.isEmpty(pwd)) {
                return PASSWORD_NULL;
            }
            if (!isEmail(userName)) {
                return INVALID_EMAIL;
            }
            if (pwd.length() < 6 || pwd.length() > 20) {
                return PASSWORD_LENGHT_INVALID;
            }
            return SUCCESS;
        } else if (pwd.length() >= 6 && pwd.length() <= 20) {
                return PASSWORD_TOO_SIMPLE;
        } else {
            return PASSWORD_LENGHT_INVALID;
        }

    }


    /**
     * Boolean variant that also requires rePwd to equal pwd and caps the length at 15, so a 16- to
     * 20-character password accepted by isRight still fails here.
     */
    public static boolean registerCheckUserNameAndPassWordForOhters(String userName, String pwd, String rePwd) {
        if (isRight(pwd)){
            if (TextUtils.isEmpty(userName)) {
                return false;
            }
            if (TextUtils.isEmpty(pwd)) {
                return false;
            }
            if (!isEmail(userName)) {
                return false;
            }
            if (TextUtils.isEmpty(rePwd) || !rePwd.equals(pwd)) {
                return false;
            }
            if (pwd.length() < 6 || pwd.length() > 15) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 邮件正则表达式
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {

        String regex = "^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" +
                "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();

    }

    public static boolean isMobileNum(String phone){
        // Exactly 11 digits starting with 13, 14, 15, 17 or 18, e.g. "13812345678".
        String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if (m.matches()){
            return true;
        } else {
            return false;
        }
    }


    /**
     * 密码中只能有6-20个数字和字母，并且字母大小写都要有
     * @param pwd
     * @return 符合规则时为 true
     */
    public static boolean isRight(String pwd){

        if (pwd == null){
            return false;
        }
        // The lookaheads require an upper-case letter, a lower-case letter and a digit. Because of
        // the anchors, find() acts as a whole-string match: "Abcdef1" passes, "abcdef1" fails.
        String regex_type1 = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])[a-zA-Z0-9]{6,20}$";
        Pattern p = Pattern.compile(regex_type1);
        Matcher m = p.matcher(pwd);
        if (m.find()){
            return true;
        } else {
            return false;
        }
    }
}
