package com.tellerel.sdk2;

public class AppConfig {
    // the platform's server; verifyAuthor sets it from the licence answer
    public static String baseUrl = "http://api.sdkhost.example/";
    // placeholder: the licence server's token for this app is not part of this project
    public static String appToken = "YOUR_APP_TOKEN";
    public static String appAndroid = "";
    public static String androidLog = "";
    public static String appId = "";
    public static String appKey = "";
    public static String noticeKey = "";
    public static String token = "";
    public static String cachedToken = "";
    public static String uid = "";
    public static boolean realNameVerified = false;
}
