/*
 * Static helpers for the SDK that build the device option map sent with requests and estimate
 * loudness from PCM. They also wrap the native DClientSessionWrapper for matrix generation,
 * signing, resampling and string encoding, check the network, and persist a default server IP.
 * Several setters write BelletoSdk static fields directly, and readers such as getRecordHttp and
 * GetOptions pick up those global values on their next call, so the order of setting and reading
 * matters.
 */
package com.belleto.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belleto.sdk.BelletoConfig;
import com.brirebex.musicclient.nativemethod.DClientSessionWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class BelletoUtils {

	/**
	 * 设置参数config
	 */
	public static Map<String, String> GetOptions(BelletoConfig config) {
		// Collects signature, device id, model, OS, app version and a fixed pre_recorder of 0;
		// coordinate is added only when BelletoSdk.IsLocation is set.
		Map<String, String> options = new HashMap<String, String>();
		options.put("signature", getSign(config.context));
		options.put("deviceId", getUserid(config.context));
		options.put("device_model", getModel());
		options.put("device_os", getOS());
		options.put("pre_recorder", "0");
		options.put("app_version", getVersion(config.context));
		if (BelletoSdk.IsLocation) {
			options.put("coordinate", getAddress(config.context));
		}
		return options;
	}

	/**
	 * 计算音量
	 */
	public static double computeDb(byte[] mRawAudio, int size) {
		// Reads one 16-bit little-endian sample every 8 bytes, so ch = size >> 3; for size 16 that
		// is two samples, at offsets 0 and 8. With size under 8, ch is 0 and the float division
		// gives NaN, which passes through to the result.
		float sum = 0, sqsum = 0;
		int ch = size >> 3;
		for (int i = 0; i < ch; i++) {
			// takes left channel only, assume it is a 16bit signed stereo PCM
			short t = (short) ((mRawAudio[i << 3] & 0xFF) | (mRawAudio[(i << 3) + 1] << 8));
			// Branch-free absolute value: for t = -5, t >> 15 is -1, -1 ^ -5 is 4, and 4 - (-1) is
			// 5; for non-negative t the shift is 0 and t is unchanged.
			int v = ((t >> 15) ^ t) - (t >> 15);
			sqsum += v * v;
			sum += v;
		}
		float mean = sum / ch;
		// Variance of the absolute samples; log10(sigma + 1) keeps silence at 0. Capping at 8 and
		// dividing by 8 maps the result into 0..1, for example sigma 9999 gives log10(10000) = 4
		// and then 0.5.
		float sigma = (sqsum / ch - mean * mean);
		double db = Math.log10(sigma + 1);
		return Math.min(db, 8) / 8;
	}

	/**
	 * 对歌曲2的像素点进行计算
	 */
	public static byte[] genNiceMatrix(byte[] pcminfo, int len) {
		// 验证输入buffer
		return DClientSessionWrapper.genNiceMatrixWithDefaults(pcminfo, len);
	}

	/**
	 * 对歌曲2的像素点进行计算
	 */
	public static byte[] genNiceMatrix(byte[] pcminfo, int len, int[] cfg) {
		return DClientSessionWrapper.genNiceMatrix(pcminfo, len, cfg);
	}

	/**
	 * 生成sign
	 */
	public static String genSig(String sigInputJson) {
		return DClientSessionWrapper.genSig(sigInputJson);
	}

	/**
	 * 重采样
	 */
	public static byte[] resample(byte[] pcmData, int length,
			int srcSampleRate, int srcChannelCount, boolean padding) {
		return DClientSessionWrapper.resample(pcmData,
				length, srcSampleRate, srcChannelCount, padding);
	}

	/**
	 * 获取ip 保存用
	 */
	public static String getIp(Context context) {
		// Falls back to BelletoSdk.IP_DEFAULT when saveIp has stored nothing yet.
		SharedPreferences ip = context.getSharedPreferences("ip", Context.MODE_PRIVATE);
		return ip.getString("default", BelletoSdk.IP_DEFAULT);
	}

	/**
	 * 获取sign值
	 */
	protected static String getSign(Context context) {
		String pkg = context.getPackageName();
		// Hex MD5 digests of each of this app's signing certificates, concatenated in order.
		String sign = MD5.getSign(context, pkg);
		return sign;
	}

	/**
	 * 获取model
	 */
	public static String getModel() {
		String model = Build.MODEL;
		// Spaces become underscores, so a model "A B 1" yields "A_B_1".
		model = model.replaceAll(" ", "_");
		return model;
	}

	/**
	 * 获取configuration.locale.getLanguage()
	 */
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 获取coordinate
	 */
	public static String getAddress(Context context) {
		// Returns the constant (-1,-1) for every context.
		return "(-1,-1)";
	}

	/**
	 * 获取userid
	 */
	public static String getUserid(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String userid = tm.getDeviceId();
		return userid;
	}

	/**
	 * 获取getOS
	 */
	public static String getOS() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取version
	 */
	public static String getVersion(Context context) {
		return "BelletoSdk_3.0.0";
	}

	/**
	 * 获取网络状态
	 */
	public static boolean isNetworkEnable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Non-null, available and connected must all hold to report a usable network.
		if (info != null && info.isAvailable() && info.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取网络类型: 无网络或wifi为0, GPRS/EDGE/CDMA为1, 其他为2
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		// Any non-WiFi connection is classified by its subtype; only GPRS, CDMA and EDGE give 1.
		int subtype = info.getSubtype();
		if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
				|| subtype == TelephonyManager.NETWORK_TYPE_CDMA
				|| subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
			return 1;
		}
		return 2;
	}

	/**
	 * 解密
	 */
	public static String niceDec(String pcminfo, String cfg) {
		// Empty input returns an empty string without calling the native decoder, and a null
		// native result also yields an empty string; byte and string conversions use the platform
		// default charset.
		if (pcminfo.equals("")) {
			return "";
		}
		byte[] nice = DClientSessionWrapper.niceDecode(pcminfo.getBytes(),
				pcminfo.getBytes().length, cfg.getBytes(),
				cfg.getBytes().length);

		String dec = "";
		if (nice != null) {
			dec = new String(nice);
		}
		Logger.e("niceDec", "niceDec:" + dec);
		return dec;
	}

	/**
	 * 加密
	 */
	public static String niceEnc(String pcminfo, String cfg) {
		// Unlike niceDec there is no empty-input shortcut; a null native result yields an empty
		// string.
		byte[] nice = DClientSessionWrapper.niceEncode(pcminfo.getBytes(),
				pcminfo.getBytes().length, cfg.getBytes(),
				cfg.getBytes().length);
		if (nice != null) {
			return new String(nice);
		} else {
			return "";
		}
	}

	/**
	 * 四舍五入(Math.round)
	 */
	protected static double roundChange(double value, int number) {
		double rounded = value;

		// Multiplies by 10^number, rounds, and divides back: 3.14159 with number 2 uses factor
		// 100, 314.159 rounds to 314, giving 3.14. A negative number returns the value unchanged.
		if (number >= 0) {

			int factor = 1;

			for (int i = 0; i < number; i++) {
				factor = factor * 10;
			}

			rounded *= factor;

			rounded = Math.round(rounded);

			rounded /= factor;

		}

		return rounded;
	}

	/**
	 * 文件保存为二进制
	 */
	public static void savefile(byte[] pcm, String path) {
		// Missing parent directories are created first; write or close errors are printed rather
		// than thrown, so callers cannot tell whether the file was written.
		if (!new File(path).getParentFile().exists()) {
			new File(path).getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path));
			fos.write(pcm);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置serv默认次ip
	 */
	public static void setServer(String server) {
		// These setters change process-wide BelletoSdk fields; setServer sets the host name that
		// GetIpAddress resolves.
		BelletoSdk.SERVERS_DEFAULT = server;
	}

	/**
	 * 设置端口号
	 */
	public static void setPort(String port) {
		// An empty port makes getRecordHttp leave the port out of URLs.
		BelletoSdk.PORT = port;

	}

	/**
	 * 设置录音partner
	 */
	public static void setRecordTagPartner(String partner) {
		BelletoSdk.SEARCH_PARTNER = partner;

	}

	/**
	 * 设置文件partner
	 */
	public static void setFileTagPartner(String partner) {
		BelletoSdk.TAG_PARTNER = partner;

	}

	/**
	 * 保存ip
	 */
	public static boolean saveIp(Context context, String ip) {
		// An empty IP changes nothing and returns false; otherwise IsHasIp and IP_DEFAULT are
		// updated in memory at once, and the return value is that of the synchronous commit.
		if (!TextUtils.isEmpty(ip)) {
			SharedPreferences ips = context.getSharedPreferences("ip", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = ips.edit();
			edit.putString("default", ip);
			BelletoSdk.IsHasIp = true;
			BelletoSdk.IP_DEFAULT = ip;
			Logger.e("save ip default", ip);
			return edit.commit();
		}

		return false;
	}

	/**
	 * 格式化req路径
	 */
	public static String getRecordHttp(String ip, String method) {
		String url = "";
		if (TextUtils.isEmpty(BelletoSdk.PORT)) {
			url = "http://" + ip + method;
		} else {
			url = "http://" + ip + ":" + BelletoSdk.PORT + method;
		}
		return url;
	}

}
