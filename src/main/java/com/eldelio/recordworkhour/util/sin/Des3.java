/*
 * Turns a string into ciphertext for the caller, and a null text gives "" instead of throwing. The
 * key and IV are re-read from resources through AppContext on every call, so equal input always
 * gives equal output.
 */
package com.eldelio.recordworkhour.util.sin;

import android.util.Base64;

import com.eldelio.recordworkhour.AppContext;
import com.eldelio.recordworkhour.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（CBC，PKCS5 填充）加密，结果为 Base64；密钥与向量来自 res/values/misc.xml。
 */
public class Des3 {
    public static String des3EncodeCBC(String text) throws Exception {
        // 未登录时没有手机号，不带参数
        if (text == null) {
            return "";
        }
        // The resource's UTF-8 bytes become the key. DESedeKeySpec uses only the first 24 bytes
        // and throws InvalidKeyException when there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(AppContext.getContext().getString(R.string.des3_key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // CBC needs an 8-byte IV, so an IV resource of another length makes init throw. That
        // exception, like every other one here, goes to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(AppContext.getContext().getString(R.string.des3_iv).getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP keeps the Base64 on one line with no trailing newline.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
