/*
 * Gathers one user's session and device state into a single object that other code fills and
 * reads: identifiers, tokens, locale settings, eight on/off flags, a retry count and a raw JSON
 * payload. Each setter overwrites one field and each getter returns it as stored. No method
 * derives one value from another or depends on call order. Because the flags are boxed, each
 * reader must decide how an unset flag counts.
 */
package air.lovby.model;

import org.json.JSONObject;

/**
 * A user, as JsonParser.parseUser reads it.
 * Setters store what they get with no checks, so null, empty strings or a
 * negative retryCount pass through unchanged.
 */
public class User {

    /**
     * String fields start null, so a getter such as getCountry returns null on a fresh User.
     * Calling a method on the result needs a null check first.
     */
    private String platform;
    /**
     * A flag can be true, false or null. Boolean.TRUE.equals(user.getDebugMode()) gives false for
     * both null and false, while if (user.getDebugMode()) throws NullPointerException when the
     * flag is null.
     */
    private Boolean debugMode;
    private Boolean cacheEnabled;
    private Boolean offlineMode;
    private Boolean notificationsOn;
    private Boolean betaEnabled;
    /**
     * This is the only field with a starting value, so getForceRefresh returns false until a
     * setter changes it. Every other Boolean here starts null, so set it before unboxing its
     * getter's result into a boolean.
     */
    private Boolean forceRefresh = false;
    private Boolean analyticsOn;
    private Boolean loggedIn;
    private String country;
    private String locale;
    /**
     * userId, sessionId, sessionKey, token and apiKey are separate fields. Setting one never
     * changes another, so each must be set on its own.
     */
    private String userId;
    private String nonce;
    private String region;
    private String timezone;
    private String language;
    private String sessionId;
    private String email;
    private String deepLink;
    private String sessionKey;
    private String apiKey;
    private String pushToken;
    private String origin;
    private String referrer;
    private String deviceId;
    private String appVersion;
    private String lastError;
    private String baseUrl;
    private String token;
    /**
     * Starts at 0. Nothing in this class increments it; callers set the count directly.
     */
    private int retryCount;
    /**
     * The setter keeps the caller's JSONObject itself, so later changes to that object show
     * through getPayload.
     */
    private JSONObject payload;

    public String getReferrer() {
        return referrer;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null is accepted and replaces any earlier payload, after which getPayload returns null.
     */
    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stored as given; nothing checks the format or adds a trailing slash.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getLocale() {
        return locale;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returned exactly as stored, so a caller joining a path to it must handle the slash itself.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getLanguage() {
        return language;
    }


    public String getCountry() {
        return country;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Returns 0 on a fresh User and again after setRetryCount(0), so the value cannot tell a reset
     * from never set.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOrigin() {
        return origin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getNotificationsOn() {
        return notificationsOn;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * May be null, so check before reading keys from it with optString or similar.
     */
    public JSONObject getPayload() {
        return payload;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setBetaEnabled(Boolean betaEnabled) {
        this.betaEnabled = betaEnabled;
    }

    public Boolean getBetaEnabled() {
        return betaEnabled;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNotificationsOn(Boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
    }

    /**
     * Null here means the flag was never set, which differs from an explicit false.
     */
    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public String getLastError() {
        return lastError;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public Boolean getAnalyticsOn() {
        return analyticsOn;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public String getPlatform() {
        return platform;
    }

    public Boolean getOfflineMode() {
        return offlineMode;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getNonce() {
        return nonce;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }


    public Boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Passing null replaces the false default with null.
     */
    public void setForceRefresh(Boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Returns Boolean.FALSE on a fresh User, so unboxing it cannot throw until
     * setForceRefresh(null) runs.
     */
    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setAnalyticsOn(Boolean analyticsOn) {
        this.analyticsOn = analyticsOn;
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setOfflineMode(Boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Overwrites the count. To record one more retry, a caller reads getRetryCount and sets that
     * value plus one, so 2 becomes 3.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public void clearLastError(String value) {
    }

    public void setDebugMode(Boolean debugMode) {
        this.debugMode = debugMode;
    }
}
