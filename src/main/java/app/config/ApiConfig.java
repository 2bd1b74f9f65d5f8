/*
 * Holds the server URLs as mutable statics that the loaders read. The static block builds every
 * content URL once, at class load, from a system property. useContentHost rebuilds all eight
 * together, so they share one host.
 */
package app.config;

/**
 * Server addresses. The content URLs point at the content server ("whitenoise.content" setting) from
 * the start. The domain comes from the "whitenoise.domain" setting, or is "" until the lookup answers;
 * HomeInitCallback.onAppReady sets it and points baseUrl (the update check) at "whitenoise." + domain.
 */
public class ApiConfig {
    /**
     * The property is read once at class load, so later changes to it are not seen here.
     */
    public static String domain = System.getProperty("whitenoise.domain", "");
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
        useContentHost(System.getProperty("whitenoise.content", "whitenoise.app.example:8080"));
    }

    /** Points the content URLs at the content server ("host" or "host:port"). */
    public static void useContentHost(String host) {
        // The host may carry a port: a host of "h:81" makes allAudioUrl end in
        // "h:81/api/allAudio".
        String contentUrl = "http://" + host;
        allAudioUrl = contentUrl + "/api/allAudio";
        audioListUrl = contentUrl + "/api/audioList";
        audioBannerUrl = contentUrl + "/api/banner";
        seaSoundUrl = contentUrl + "/api/seaSound";
        cicadaBirdUrl = contentUrl + "/api/cicadaBird";
        cuimianUrl = contentUrl + "/api/cuimian";
        baxianBoxUrl = contentUrl + "/api/baxianBox";
        allVideoUrl = contentUrl + "/api/allVideo";
    }
}
