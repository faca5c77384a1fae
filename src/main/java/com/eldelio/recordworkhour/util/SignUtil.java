/*
 * Hashes an installed package's signing certificate with MD5 and returns lowercase hex, or "" when
 * anything fails.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignUtil {
    /**
     * 应用签名证书的 MD5（小写十六进制）；没有签名或出错时返回 ""。
     */
    public static String getAppSignatureMD5(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills info.signatures. An unknown package name throws
            // NameNotFoundException, and the catch turns that into "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, so a package with several certificates gives
            // the fingerprint of whichever one the platform lists first.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff maps the signed byte to 0–255 (for example -1 becomes 255, printed
                // "ff"). Two digits per byte give 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
