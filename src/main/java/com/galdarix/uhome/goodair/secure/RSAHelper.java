package com.galdarix.uhome.goodair.secure;

import android.util.Base64;

import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.KeyResult;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import rx.functions.Action1;

/**
 * Encrypts the account data sent to the cloud with the server's RSA public key
 * (RSA/ECB/PKCS1Padding, Base64 on one line). The key is fetched from the GDPR service.
 */
public class RSAHelper {

    private static final String TAG = "RSAHelper";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static RSAHelper sRSAHelper;

    private volatile PublicKey mPublicKey;

    private RSAHelper() {
    }

    public static synchronized RSAHelper getRSAHelper() {
        if (sRSAHelper == null) {
            sRSAHelper = new RSAHelper();
        }
        return sRSAHelper;
    }

    /**
     * Fetches the public key unless it is already there.
     */
    public void init() {
        if (mPublicKey == null) {
            reInit();
        }
    }

    /**
     * Fetches the public key again (the server changed it).
     */
    public void reInit() {
        DataManager.instance().getmGdprRepository().getPublicKey().subscribe(new Action1<KeyResult>() {
            @Override
            public void call(KeyResult keyResult) {
                try {
                    byte[] encoded = Base64.decode(keyResult.getPublicKey(), Base64.DEFAULT);
                    mPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    HaierLogger.e(TAG, "bad public key: " + e.getMessage());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                HaierLogger.e(TAG, "getPublicKey: " + throwable.getMessage());
            }
        });
    }

    /**
     * The text encrypted with the public key, Base64 on one line. Without a key yet the text is
     * returned as it is (the server then answers B00010 and the key is fetched again).
     */
    public String encode(String text) {
        PublicKey publicKey = mPublicKey;
        if (publicKey == null || text == null) {
            HaierLogger.w(TAG, "encode without public key");
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
