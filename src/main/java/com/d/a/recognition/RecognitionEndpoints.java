/*
 * Holds public static, non-final endpoints and flags for recognition; HostAddressResolver reads
 * recognizeHost each time it runs, so reassigning it changes which host is looked up.
 */
package com.d.a.recognition;

/**
 * Server endpoints and runtime flags used by the recognition code.
 */
public class RecognitionEndpoints {

  public static String recognizeUrl = "http://rec.musicservice.example/dsearch";
  public static String recognizePath = "/dsearch";
  public static String resultPathPrefix = "/get_result?sid=";
  public static String recognizeHost = "rec.musicservice.example";
  public static boolean isRecognitionEnabled = true;

  public static boolean isDebugMode = false;

  public static boolean isTestMode = false;

  public static Double thresholdMin = 0.0;
  public static Double thresholdMax = 0.0;

}
