/*
 * Static gateway to a native library that is loaded when the class is first used. One method
 * derives a signature string from a key. The other encodes a byte array using a code, a signature
 * array and a cut position.
 */
package com.brirebex.musicclient.nativemethod;

public class BelletoWrapper {
    static {
        try {
            System.loadLibrary("Belleto");
        } catch (Exception e) {
            System.err.println("loadLibrary error!");
        }
    }
    public static String genSig(String strKey) {
        // An empty or null key yields an empty string instead of a native call.
        if(strKey == null || "".equals(strKey))
            return "";
        return BelletoWrapper.native_gen_sig(strKey);
    }
    public static byte[] niceEncode(byte[] data, int code, 
    		byte[] sig, int cutPoisition) {
        // Null data or a null signature returns null before native code runs.
        if(data == null || "".equals(data))
            return null;
        if(sig == null ||"".equals(sig))
            return null;
    	return BelletoWrapper.native_nice_enc(data, code, sig, cutPoisition);
    }
    private static native String native_gen_sig(String strKey);
    private static native byte[] native_nice_enc(byte[] data, int code,
			byte[] sig, int cutPoisition);
}
