/*
 * MD5 helpers that produce an app signature string. getSign fetches the package's signing
 * certificates through getRawSignature, hashes each one with getMessageDigest, and joins the
 * 32-character lowercase hex digests in order. Failures return an empty string or null rather than
 * throwing.
 */
package com.belleto.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/*
 * 签名校验算法
 */
public final class MD5 {

	public static final String getMessageDigest(byte[] buffer) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// byte0 >>> 4 first sign-extends a negative byte to int, and & 0xf then keeps only
				// the high nibble: for 0xAB this gives 'a', and the low nibble then gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
		}
		return "";

	}

	public static final byte[] getRawDigest(byte[] buffer) {
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			return mdTemp.digest();
		} catch (Exception e) {

		}
		return null;
	}

	public static Signature[] getRawSignature(Context ctx, String packageName) {
		// Returns null for a null or empty package name, an unknown package or a null PackageInfo.
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}

		PackageManager pkgMgr = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = pkgMgr.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (info == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return info.signatures;
	}

	public static String getSign(Context ctx, String packageName) {
		String getSign = "";
		try {
			Signature[] sig = null;
			sig = getRawSignature(ctx, packageName);
			
			// No certificates gives an empty signature; with several, their digests are
			// concatenated, so the result grows by 32 characters per certificate.
			if (sig == null || sig.length == 0) {
				return "";
			}
			StringBuffer s = new StringBuffer();
			int length = sig.length;
			for (int i = 0; i < length; i++) {
				String signature = getMessageDigest(sig[i].toByteArray());				
				s.append(signature);
				Logger.e("aaa", length+"a:"+signature);
			}
			Logger.e("StringBuffer", "StringBuffer:"+s.toString());
			getSign = s.toString();
		} catch (Exception e) {
		}
		return getSign;
	}

}
