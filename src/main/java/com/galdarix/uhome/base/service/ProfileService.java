/*
 * Sets up and queries the profile handling. init first makes sure the SDK files directory exists
 * and copies the bundled asset files into it, then starts the native side with the config id.
 * getAppProtType2, getHandle and unInit forward to ProfileNativeService. It also keeps a download
 * service address, which setProfileServiceUrl replaces only after a format check.
 */
package com.galdarix.uhome.base.service;

import android.content.Context;
import android.content.res.AssetManager;

import app.log.Logger;

import com.galdarix.uhome.base.api.ProtocolType;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.util.StorageUtil;
import app.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileService {
    /**
     * Default address, replaced through setProfileServiceUrl.
     */
    private String profileServiceUrl = "https://config.example:443/hardwareconfig/config/getDownUrlByFormat";
    private ProfileNativeService profileNative;

    private ProfileService() {
        profileNative = ProfileNativeService.getInstance();
    }

    public static ProfileService getInstance() {
        return ProfileServiceHolder.INSTANCE;
    }

    private static class ProfileServiceHolder {
        private static ProfileService INSTANCE = new ProfileService();
    }

    private void prepareSdkDir(Context context) {
        File sdkDir = StorageUtil.getFilesDir(context);
        // If the directory is missing and cannot be created, no assets are copied, but init still
        // goes on to the native call.
        if (!sdkDir.exists() && !sdkDir.mkdirs()) {
            Logger.error("create SDK file dir failed");
        } else {
            copyAssetFiles(context);
        }
    }

    private void copyAssetFiles(Context ctx) {
        AssetManager am = ctx.getAssets();
        InputStream bis = null;
        try {
            // Copies every file under the "com.galdarix.uhome.usdk" assets folder. Files already
            // present are never overwritten, so changed assets do not replace earlier copies.
            String[] filenames = am.list("com.galdarix.uhome.usdk");
            for (String filename : filenames) {
                Logger.debug("begin to copy file:%s", filename);
                File destFile = new File(StorageUtil.getFilesDir(ctx), filename);
                if (destFile.exists()) {
                    Logger.debug("copy file:%s done, file already exists", filename);
                } else {
                    bis = am.open("com.galdarix.uhome.usdk" + '/' + filename);
                    FileUtils.copy(bis, destFile);
                    // Closed and cleared for each file, so the finally block only closes a stream
                    // left open by an exception.
                    FileUtils.closeQuietly(bis);
                    bis = null;
                    Logger.debug("copy file:%s done.", destFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // An error ends the copy loop; files copied before it stay in place, and init carries
            // on.
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bis);
        }
    }

    /**
     * initialize
     */
    public int init(Context context, String configId) {
        prepareSdkDir(context);
        // Asset files are copied before the native init call receives the config id.
        return profileNative.init(configId);
    }

    public ProtocolType getAppProtType2(String appName) {
        Logger.debug("ProfileService getAppProtType(%s)", appName);
        int ret = profileNative.getAppProtType(appName);
        Logger.debug("ProfileService getAppProtType(%s) ret %d.", appName, ret);
        // A native result of 1 maps to APP_PROT_STD; any other value maps to APP_PROT_SIXID.
        return ret == 1 ? ProtocolType.APP_PROT_STD : ProtocolType.APP_PROT_SIXID;
    }

    /**
     * uninitialize
     */
    public int unInit() {
        return profileNative.unInit();
    }

    /**
     * set the url of profile download service address
     */
    public ErrorConst setProfileServiceUrl(String profileServiceUrl) {
        // Null, empty or badly formed input returns ERR_USDK_INVALID_PARAM and leaves the current
        // address unchanged.
        if (profileServiceUrl == null
                || profileServiceUrl.length() <= 0
                || !isValidUrl(profileServiceUrl)) {
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        Logger.debug("setProfileServiceUrl url: <%s>", profileServiceUrl);

        this.profileServiceUrl = profileServiceUrl;
        return ErrorConst.RET_USDK_OK;
    }

    public long getHandle() {
        return profileNative.getHandle();
    }

    public String getProfileServiceUrl() {
        return profileServiceUrl;
    }

    private boolean isValidUrl(String url) {
        // The whole string must match: an http or https scheme, then "://", at least one word
        // character or dot, then any non-space characters. Another scheme, nothing after "://", or
        // a space anywhere makes it fail.
        Pattern patt = Pattern.compile("(http|https):\\/\\/([\\w.]+\\/?)\\S*");
        Matcher matcher = patt.matcher(url);
        return matcher.matches();
    }
}
