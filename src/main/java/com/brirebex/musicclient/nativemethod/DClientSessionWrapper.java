/*
 * Bridges to a native library in two ways. Static helpers sign keys, resample audio, encode and
 * decode bytes, split data and build matrices. Each instance also owns a native session,
 * identified by a handle, that is fed data with resume and drained with encode or flush. The type
 * set on a session decides which calls it accepts: encode is refused for type 2, and stop and
 * flush are refused for type 1. Instances should call release when done.
 */
package com.brirebex.musicclient.nativemethod;

import com.belleto.sdk.utils.Logger;

public class DClientSessionWrapper {
    static {
        try {
            System.loadLibrary("DClient");
        } catch (Exception e) {
            System.err.println("DClient loadLibrary error!");
        }
    }

    /**
     * Zero means there is no native session. Guarded methods then return false, 0 or null, or do
     * nothing.
     */
    private long handle = 0;
    private int type;
    /**
     * Static and shared by every caller: genNiceMatrix writes into it, so its changes carry over
     * into later genNiceMatrixWithDefaults calls.
     */
    private static int[] defaultConfig = {40, 15, 6, 6, 6, 6, 0, 1};
    /**
     * Per-session copy of the settings. It starts like the defaults, except that the last entry is
     * 0 instead of 1.
     */
    private int[] config = {40, 15, 6, 6, 6, 6, 0, 0};

    public static String
    genSig(String strKey) {
        if(strKey == null || "".equals(strKey))
            return "";
        return DClientSessionWrapper.native_gen_sig(strKey);
    }

    /**
     * Rejects null data and any non-positive sample rate or channel count with null. For example,
     * channel 0 or inSampleRate -1 never reach native code.
     */
    public static byte[] resample(byte[] wavData, int inSampleRate, int outSampleRate, int channel, boolean isBroadband) {
        if(wavData == null || inSampleRate <= 0 || outSampleRate <= 0 || channel <= 0)
            return null;
        return DClientSessionWrapper.native_resample(wavData, inSampleRate, outSampleRate, channel, isBroadband);
    }

    public static byte[] niceEncode(byte[] data, int code, 
    		byte[] sig, int cutPoisition) {
        if(data == null || "".equals(data))
            return null;
        if(sig == null ||"".equals(data))
            return null;
    	return DClientSessionWrapper.native_nice_enc(data, code, sig, cutPoisition);
    }
    public static byte[] niceDecode(byte[] data, int code, 
    		byte[] sig, int cutPoisition) {
        if(data == null || "".equals(data))
            return null;
        if(sig == null ||"".equals(data))
            return null;
    	return DClientSessionWrapper.native_nice_dec(data, code, sig, cutPoisition);
    }
    
    public static byte[] splitFd(byte[] data, int cutPoisition) {
    	if(data == null) {
    		return null;
    	}
    	return DClientSessionWrapper.native_split_fd(data, cutPoisition);
    }
    
    public static byte[] genNiceMatrixWithDefaults(byte[] data, int offset) {
    	if(data == null) {
    		return null;
    	}
    	return DClientSessionWrapper.native_gen_nice_matrix(data, offset, defaultConfig);
    }
    
    public static byte[] genNiceMatrix(byte[] data, int offset, int[] config) {
    	if(data == null) {
    		return null;
    	}
    	// A null or longer array leaves the shared defaults unchanged. A shorter one overwrites
    	// only its leading entries. For example, passing {30, 10} changes the first two defaults
    	// and keeps the other six.
    	if(config != null && config.length <= defaultConfig.length) {
    		for(int i = 0; i < config.length; i++) {
    			defaultConfig[i] = config[i];
    		}
    	}
    	return DClientSessionWrapper.native_gen_nice_matrix(data, offset, defaultConfig);
    }
    
    /**
     * Creates the native session first, then passes 1 or 0 to native code depending on
     * Logger.print.
     */
    public DClientSessionWrapper() {
        handle = this.native_dclient_init();
        this.native_dclient_set_log_status((Logger.print)?1:0);
    }

    /**
     * Frees the native session if one exists.
     */
    public void release() {
        if(handle != 0) {
            this.native_dclient_finalizer(handle);
        }
    }

    /**
     * The type is kept in Java as well, because encode, stop and flush check it before calling
     * native code.
     */
    public void setType(int type) {
    	this.type = type;
        this.native_dclient_set_type(handle, type);
    }

    public void setConfig(int[] config) {
        // An array longer than the stored config is ignored entirely. A shorter one updates the
        // leading entries, and only the array passed in is sent to the session.
        if(config == null || config.length > this.config.length)
            return;
        for(int i = 0; i < config.length; i++) {
            this.config[i] = config[i];
        }
        this.native_dclient_set_config(handle, config);
    }

    public boolean resume(byte[] data, int len) {
        // Returns true only when native code reports 0. Missing session, null data or zero length
        // return false without a call.
        if(handle == 0 || data == null || len == 0)
            return false;
        return this.native_dclient_resume(handle, data, len) == 0;
    }
    
    public int getWavDataLength() {
        if(handle == 0)
            return 0;
        return this.native_dclient_get_all_wav_data_len(handle);
    }
    
    /**
     * 
     * @param len wav 编码长度
     */
    public byte[] encode(int len) {
        // Encoding is refused for type 2 sessions and when there is no session.
        if(handle == 0 || type == 2)
            return null;

        // A negative length is clamped to 0 before it is passed on.
        if(len < 0)
            len = 0;

    	// Flag 0 asks for a normal encode of len bytes. flush below passes 1 with length 0.
    	return this.native_dclient_encode(handle, 0, len);
    }
    
    public void stop() {
        // Stop is skipped for type 1 sessions, matching flush.
        if(handle == 0 || type == 1)
            return;
    	this.native_dclient_stop(handle);
    }
    
    public byte[] flush() {
        if(handle == 0 || type == 1)
            return null;
    	return this.native_dclient_encode(handle, 1, 0);
    }

    private static native byte[] native_resample(byte[] wavData, int inSampleRate, int outSampleRate, int channel, boolean isBroadband);
    private static native String native_gen_sig(String strKey);
    private static native byte[] native_nice_enc(byte[] data, int code,
			byte[] sig, int cutPoisition);
    private static native byte[] native_nice_dec(byte[] data, int code,
			byte[] sig, int cutPoisition);
    private static native byte[] native_split_fd(byte[] data, int cutPoisition);
    private static native byte[] native_gen_nice_matrix(byte[] data, int cutPoisition, int[] config);
    
    private native long native_dclient_init();
    private native void native_dclient_finalizer(long handle);
    private native void native_dclient_set_type(long handle, int type);
    private native int native_dclient_resume(long handle, byte[] buf, int len);
    private native byte[] native_dclient_encode(long handle, int isFlush, int len);
    private native void native_dclient_set_config(long handle, int[] config);
    private native int native_dclient_get_all_wav_data_len(long handle);
    private native void native_dclient_stop(long handle);
    private native void native_dclient_set_log_status(int isDebug);
}
