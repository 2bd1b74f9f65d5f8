package app.config;

/**
 * Server addresses. Every URL follows {@link #domain} ("host" or "host:port"): the content host is
 * "whitenoise." + domain, whose root answers the update check. The first domain comes from the
 * "whitenoise.domain" setting; HomeInitCallback.onAppReady sets the resolved one.
 */
public class ApiConfig {
    public static String domain = System.getProperty("whitenoise.domain", "app.example:8080");
    public static String baseUrl;
    public static String allAudioUrl;
    public static String audioListUrl;
    public static String audioBannerUrl;
    public static String seaSoundUrl;
    public static String cicadaBirdUrl;
    public static String cuimianUrl;
    public static String baxianBoxUrl;
    public static String allVideoUrl;
    /** Share text and QQ group key, from the update reply. */
    public static String slogan = "";
    public static String secretKey = "";

    static {
        followDomain();
    }

    /** Points every URL at the content host of the current domain. */
    public static void followDomain() {
        baseUrl = "http://whitenoise." + domain;
        allAudioUrl = baseUrl + "/api/allAudio";
        audioListUrl = baseUrl + "/api/audioList";
        audioBannerUrl = baseUrl + "/api/banner";
        seaSoundUrl = baseUrl + "/api/seaSound";
        cicadaBirdUrl = baseUrl + "/api/cicadaBird";
        cuimianUrl = baseUrl + "/api/cuimian";
        baxianBoxUrl = baseUrl + "/api/baxianBox";
        allVideoUrl = baseUrl + "/api/allVideo";
    }
}
