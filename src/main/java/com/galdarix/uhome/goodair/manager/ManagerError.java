/*
 * Turns server error codes and request failures into localized messages to show the user. The
 * code-based getErrorInfo works in two steps: it first maps a server code string to an internal
 * number, then uses that number to pick a string resource. A few numbers also have side effects:
 * they start the login screen or re-initialize the RSA helper. The Throwable-based overload sorts
 * a failure by exception type. It sends the app's HttpException through the code-based overload
 * and formats other failures with fixed codes or the HTTP status.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.data.source.remote.exception.NoneResponseException;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.NetUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 错误类型处理
 *
 */
public enum ManagerError {
    /**
     * 操作成功标识
     */
    OK,
    /**
     * 操作失败标识
     */
    FAIL,
    /**
     * TOKEN无效的标识
     */
    TOKEN_INVALID;

    /**
     * Returns the message for a server code. A code that is not listed leaves errorCode at -1 and
     * falls to the default, which formats the raw code into request_error; for example, "X123"
     * gives request_error with "X123". Several codes share one message: "B22104-22104",
     * "B22105-22105" and "B22106-22106" all end at error_22106.
     */
    public static String getErrorInfo(Context context, String code, String msg) {
        String content;
        // msg is only logged here; the returned text never contains the server's own message.
        HaierLogger.d("lyl", "getErrorInfo: code = " + code + ", msg = " + msg);
        int errorCode = -1;
        // A Java switch on a String throws NullPointerException when the value is null, so code
        // must not be null.
        switch (code) {
            case "B00007-21014":
                errorCode = 15;
                break;
            case "B00007-21015":
                errorCode = 2;
                break;
            case "B00007-21016":
                errorCode = 3;
                break;
            case "B00007-21018":
                errorCode = 4;
                break;
            case "B00007-21019":
                errorCode = 5;
                break;
            case "B22104-22104":
                errorCode = 16;
                break;
            case "B22109-22109":
                errorCode = 20;
                break;
            case "B22109-22820":
                errorCode = 21;
                break;
            case "B00003-34045":
                errorCode = 25;
                break;
            case "B22105-22105":
                errorCode = 17;
                break;
            case "00000":
                errorCode = 0;
                break;
            case "00001":
                errorCode = 1;
                break;
            case "10000":
                errorCode = 13;
                break;
            case "90007":
                errorCode = 10;
                break;
            case "90008":
                errorCode = 12;
                break;
            case "B22101-22101":
                errorCode = 19;
                break;
            case "B22106-22106":
                errorCode = 18;
                break;
            case "B23110-34002":
                errorCode = 23;
                break;
            case "B22110-34004":
                errorCode = 24;
                break;
            case "A0000-400":
                errorCode = 40;
                break;
            case "A0000-401":
                errorCode = 43;
                break;
            case "A0000-403":
                errorCode = 38;
                break;
            case "A0000-404":
                errorCode = 42;
                break;
            case "A0000-405":
                errorCode = 41;
                break;
            case "A0000-500":
                errorCode = 39;
                break;
            case "A00001-00011":
                errorCode = 11;
                break;
            case "A00001":
                errorCode = 8;
                break;
            case "A00002":
                errorCode = 9;
                break;
            case "A00009":
                errorCode = 14;
                break;
            case "B00004":
                errorCode = 29;
                break;
            case "B00006":
                errorCode = 34;
                break;
            case "B00010":
                errorCode = 26;
                break;
            case "D00002":
                errorCode = 28;
                break;
            case "D00003":
                errorCode = 7;
                break;
            case "D00004":
                errorCode = 6;
                break;
            case "D00008":
                errorCode = 30;
                break;
            case "D00009":
                errorCode = 31;
                break;
            case "D00010":
                errorCode = 32;
                break;
            case "D00012":
                errorCode = 33;
                break;
            case "D00015":
                errorCode = 35;
                break;
            case "D00017":
                errorCode = 36;
                break;
            case "D00021":
                errorCode = 37;
                break;
            case "D00022":
                errorCode = 27;
                break;
            case "G20202":
                errorCode = 22;
                break;
        }

        // Some cases return at once and others break to the shared return below, with the same
        // result. Only the token cases and the public-key case do more than pick a string.
        switch (errorCode) {
            case 0:
                content = context.getResources().getString(R.string.error_0000);
                break;
            case 1:
                content = context.getResources().getString(R.string.need_agree_new_pri);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                content = context.getResources().getString(R.string.token_invalid);

                // Codes mapped to 2 through 7, such as "B00007-21015", also open the login screen
                // through an implicit intent matched by its action and the default category. Every
                // call with such a code starts that activity again.
                Intent intent = new Intent();
                intent.setAction("com.haieruhom.internationanl.ACTION.login");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK is required when context is not an Activity, for example the
                // application context; starting an activity from such a context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                // The raw server code is formatted into the timeout text; for example, "A00002"
                // maps to 9 and shows net_timeout with "A00002".
                content = context.getResources().getString(R.string.net_timeout, code);
                break;
            case 12:
                content = context.getResources().getString(R.string.net_no);
                break;
            case 13:
                content = context.getResources().getString(R.string.pwd_not_strong);
                break;
            case 14:
                return context.getString(R.string.email_overtime);
            case 15:
                content = context.getResources().getString(R.string.logout_error);
                break;
            case 16:
            case 17:
            case 18:
                content = context.getResources().getString(R.string.error_22106);
                break;
            case 19:
                content = context.getResources().getString(R.string.error_22101);
                return content;
            case 20:
            case 21:
                return context.getResources().getString(R.string.string_login_pass_user_error);
            case 22:
            case 23:
                content = context.getResources().getString(R.string.error_no_device);
                break;
            case 24:
                content = context.getResources().getString(R.string.error_bind_device);
                break;
            case 25:
                content = context.getResources().getString(R.string.error_illegal_character);
                break;
            case 26:
                // A public-key error re-initializes the shared RSA helper before the message is
                // returned.
                RSAHelper.getRSAHelper().reInit();
                content = context.getResources().getString(R.string.public_key_error);
                break;
            case 27:
                return context.getString(R.string.verification_error);
            case 28:
                return context.getString(R.string.string_login_pass_user_error);
            case 29:
                return context.getString(R.string.parameters_error);
            case 30:
                return context.getString(R.string.user_illegal);
            case 31:
                return context.getString(R.string.login_failed);
            case 32:
                return context.getString(R.string.account_locked);
            case 33:
                return context.getString(R.string.have_account);
            case 34:
            case 35:
                return context.getString(R.string.captcha_error);
            case 36:
                return context.getString(R.string.error_22101);
            case 37:
                return context.getString(R.string.opera_too_many);
            default:
                content = context.getResources().getString(R.string.request_error, code);
                break;
        }

        return content;
    }

    /**
     * Picks a message by failure type, checked in the order below. A Throwable that matches no
     * branch keeps its own getMessage() text, which may be null. ex must not be null, because its
     * message is read first.
     */
    public static String getErrorInfo(Context context, Throwable ex) {
        String content = ex.getMessage();
        Resources resources = context.getResources();
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            String errorCode = httpException.getCode();
            String trueMessage = ex.getMessage();
            // The app's own HttpException carries a server code, so it goes through the code
            // mapping, including side effects such as opening the login screen.
            content = getErrorInfo(context, errorCode, trueMessage);
        } else if (ex instanceof NoneResponseException) {
            content = resources.getString(R.string.request_error, "90003");
        } else if (ex instanceof SocketTimeoutException) {
            content = resources.getString(R.string.net_timeout, "90007");
        } else if (ex instanceof ConnectException || ex.getMessage() != null && ex.getMessage().contains("ECONNRESET")) {
            content = resources.getString(R.string.net_no);
        } else if (ex instanceof JsonSyntaxException) {
            content = resources.getString(R.string.request_error, "90003");
        } else if (ex instanceof retrofit2.adapter.rxjava.HttpException) {
            int error = ((retrofit2.adapter.rxjava.HttpException) ex).code();
            // A status from 400 to 499 shows the status itself; for example, 404 gives
            // request_error with "404". A status of 500 or above uses the fixed code 90012, and
            // any status below 400 keeps the exception message.
            if (error >= 400 && error < 500) {
                content = resources.getString(R.string.request_error, error + "");
            } else if (error >= 500) {
                content = resources.getString(R.string.request_error, "90012");
            }
        } else if (ex instanceof UnknownHostException) {
            // An unresolved host is reported as no network only when NetUtils finds no network.
            // With a network available, it becomes a request error with code 90005.
            if (NetUtils.isNetworkAvailable(context))// 有网没网和错误码90005
            {
                content = resources.getString(R.string.request_error, "90005");
            } else {
                content = context.getResources().getString(R.string.net_no);
            }
        }
        return content;
    }
}
