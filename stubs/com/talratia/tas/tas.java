/*
 * Stand-in for the device-risk library (tas), which is proprietary and served by no registry: only
 * what RNTasLibModule calls. It keeps real state (initialised or not, objects alive until released or
 * destroyed, the device risk items read off the device) and answers with the library's result codes.
 */
package com.talratia.tas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class tas {

    private static final int TAS_RESULT_SUCCESS = 0;
    private static final int TAS_RESULT_WRONG_ARGUMENTS = -3;
    private static final int TAS_RESULT_DRA_ITEM_NOT_FOUND = -4;
    private static final int TAS_RESULT_TIMEOUT = -6;
    private static final int TAS_RESULT_NOT_INITIALIZED = -7;
    private static final int TAS_RESULT_ALREADY_INITIALIZED = -9;
    private static final int TAS_INIT_MANUAL_BG_OPS = 2;
    private static final int MAJOR = 1;
    private static final int MINOR = 0;
    private static final int BUILD = 0;

    /** Set while initialised. */
    private static Context context;
    private static TAS_CLIENT_INFO clientInfo;
    private static Date configuredAt;
    private static int configurations;
    private static String userId;
    private static String deviceKey;
    private static int lastRaResult;
    private static Thread backgroundOps;
    private static final Map<String, TAS_DRA_ITEM_INFO> draItems = new LinkedHashMap<>();
    /** Risk assessments, sessions and activity data, from their creation until released or destroyed. */
    private static final Set<Object> liveObjects = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A real-time risk assessment session. */
    private static final class RaSession {
        final String subscriberId;
        final List<String> notifiedActivities = new ArrayList<>();
        int assessments;

        RaSession(String subscriberId) {
            this.subscriberId = subscriberId;
        }
    }

    static synchronized int initialize(Context appContext, TAS_CLIENT_INFO info, int initOpts) {
        if (context != null) {
            return TAS_RESULT_ALREADY_INITIALIZED;
        }
        context = appContext;
        clientInfo = info;
        configuredAt = new Date();
        configurations++;
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        deviceKey = hex(key);
        calculateItems();
        if ((initOpts & TAS_INIT_MANUAL_BG_OPS) == 0) {
            TasStartBackgroundOps();
        }
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasFinalize() {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        context = null;
        clientInfo = null;
        userId = null;
        deviceKey = null;
        lastRaResult = TAS_RESULT_SUCCESS;
        draItems.clear();
        liveObjects.clear();
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasSetUserId(String id) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        userId = id;
        return TAS_RESULT_SUCCESS;
    }

    /** The PUID and the bank's session id go to the risk server, which is not here: only the state is checked. */
    public static synchronized int TasSetPUID(String id) {
        return context == null ? TAS_RESULT_NOT_INITIALIZED : TAS_RESULT_SUCCESS;
    }

    static synchronized int resetSession() {
        return context == null ? TAS_RESULT_NOT_INITIALIZED : TAS_RESULT_SUCCESS;
    }

    /** Background operations recalculate the device risk items. */
    public static synchronized int TasStartBackgroundOps() {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        backgroundOps = new Thread(tas::calculateItems, "tas-background-ops");
        backgroundOps.start();
        return TAS_RESULT_SUCCESS;
    }

    public static int TasWaitForBackgroundOps(int timeoutMs) throws InterruptedException {
        Thread ops;
        synchronized (tas.class) {
            if (context == null) {
                return TAS_RESULT_NOT_INITIALIZED;
            }
            ops = backgroundOps;
        }
        if (ops != null) {
            ops.join(timeoutMs);
            if (ops.isAlive()) {
                return TAS_RESULT_TIMEOUT;
            }
        }
        return TAS_RESULT_SUCCESS;
    }

    /** Reads the device's risk items anew; an assessment already handed out sees the new values. */
    private static synchronized void calculateItems() {
        if (context == null) {
            return;
        }
        Date now = new Date();
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        setItem("DEVELOPER_OPTIONS", Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0), now, "developer options enabled");
        setItem("ADB", Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ADB_ENABLED, 0), now, "USB debugging enabled");
        setItem("DEBUGGABLE_APP", debuggable ? 1 : 0, now, context.getPackageName());
    }

    private static void setItem(String name, int value, Date now, String additionalData) {
        TAS_DRA_ITEM_INFO item = draItems.get(name);
        if (item == null) {
            item = new TAS_DRA_ITEM_INFO();
            draItems.put(name, item);
        }
        item.set(name, value, now, additionalData, TAS_RESULT_SUCCESS);
    }

    public static synchronized int TasDraGetRiskAssessment(TAS_OBJECT_REF assessment) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        List<TAS_DRA_ITEM_INFO> items = new ArrayList<>(draItems.values());
        liveObjects.add(items);
        assessment.value = items;
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasDraRecalcRiskAssessment(int draCalcOptions) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        calculateItems();
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasDraReleaseRiskAssessment(Object assessment) {
        return release(assessment, List.class);
    }

    public static synchronized int TasDraGetRiskItemCount(Object assessment, TAS_INT_REF count) {
        int result = check(assessment, List.class);
        if (result == TAS_RESULT_SUCCESS) {
            count.value = ((List<?>) assessment).size();
        }
        return result;
    }

    public static synchronized int TasDraGetRiskAssessmentItemByIndex(Object assessment, int index, TAS_DRA_ITEM_INFO item) {
        int result = check(assessment, List.class);
        if (result != TAS_RESULT_SUCCESS) {
            return result;
        }
        List<?> items = (List<?>) assessment;
        if (index < 0 || index >= items.size()) {
            return TAS_RESULT_DRA_ITEM_NOT_FOUND;
        }
        copy((TAS_DRA_ITEM_INFO) items.get(index), item);
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasDraGetRiskAssessmentItemByName(Object assessment, String name, TAS_DRA_ITEM_INFO item) {
        int result = check(assessment, List.class);
        if (result != TAS_RESULT_SUCCESS) {
            return result;
        }
        for (Object found : (List<?>) assessment) {
            if (((TAS_DRA_ITEM_INFO) found).getItemName().equals(name)) {
                copy((TAS_DRA_ITEM_INFO) found, item);
                return TAS_RESULT_SUCCESS;
            }
        }
        return TAS_RESULT_DRA_ITEM_NOT_FOUND;
    }

    private static void copy(TAS_DRA_ITEM_INFO from, TAS_DRA_ITEM_INFO to) {
        to.set(from.getItemName(), from.getItemValue(), from.getLastCalculated(), from.getAdditionalData(), from.getItemError());
    }

    /** A null ref asks for the key's length only; a ref gets the key where the length given holds it. */
    public static synchronized int TasGetDeviceKey(TAS_STRING_REF key, TAS_LONG_REF length) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        return answerKey(deviceKey, key, length);
    }

    /** The secured device key is derived from the device key and the client key. */
    public static synchronized int TasGetSecuredDeviceKey(TAS_STRING_REF key, TAS_LONG_REF length) throws NoSuchAlgorithmException {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(String.valueOf(clientInfo.clientKey).getBytes(StandardCharsets.UTF_8));
        return answerKey(hex(digest.digest(deviceKey.getBytes(StandardCharsets.UTF_8))), key, length);
    }

    private static int answerKey(String value, TAS_STRING_REF key, TAS_LONG_REF length) {
        if (key == null) {
            length.value = value.length();
            return TAS_RESULT_SUCCESS;
        }
        if (length.value < value.length()) {
            return TAS_RESULT_WRONG_ARGUMENTS;
        }
        key.value = value;
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasGetCurrentVersion(TAS_VERSION_INFO version) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        version.set(MAJOR, MINOR, BUILD, Build.VERSION.SDK_INT, configurations, configuredAt);
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasRaCreateSession(TAS_OBJECT_REF session, String subscriberId) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        session.value = track(new RaSession(subscriberId));
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasRaDestroySession(Object session) {
        return release(session, RaSession.class);
    }

    /** Replaces the ref's session with a new one for the subscriber. */
    public static synchronized int TasResetAppId(TAS_OBJECT_REF session, String subscriberId, int appType) {
        int result = release(session.value, RaSession.class);
        if (result == TAS_RESULT_SUCCESS) {
            session.value = track(new RaSession(subscriberId + "/" + appType));
        }
        return result;
    }

    public static synchronized int TasRaGetStatus(TAS_STATUS_INFO status) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        int sessions = 0;
        for (Object object : liveObjects) {
            sessions += object instanceof RaSession ? 1 : 0;
        }
        status.set(lastRaResult, sessions);
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasRaCreateActivityData(TAS_RA_ACTIVITY_DATA_REF activityData) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        activityData.value = track(new TAS_RA_ACTIVITY_DATA());
        return TAS_RESULT_SUCCESS;
    }

    public static synchronized int TasRaDestroyActivityData(TAS_RA_ACTIVITY_DATA activityData) {
        return release(activityData, TAS_RA_ACTIVITY_DATA.class);
    }

    public static synchronized int TasRaActivityAddData(TAS_RA_ACTIVITY_DATA activityData, String key, String value) {
        int result = check(activityData, TAS_RA_ACTIVITY_DATA.class);
        if (result == TAS_RESULT_SUCCESS) {
            activityData.data.put(key, value);
        }
        return result;
    }

    public static synchronized int TasRaNotifyUserActivity(Object session, String userActivityName,
                                                          TAS_RA_ACTIVITY_DATA activityData, int timeoutMs) {
        lastRaResult = checkRequest(session, activityData);
        if (lastRaResult == TAS_RESULT_SUCCESS) {
            ((RaSession) session).notifiedActivities.add(userActivityName);
        }
        return lastRaResult;
    }

    /**
     * Scores the activity from the device risk items, whether the session was told of the activity
     * before, whether a user id is set and what the activity data says.
     */
    public static synchronized int TasRaGetRiskAssessment(Object session, String userActivityName,
                                                         TAS_RA_ACTIVITY_DATA activityData,
                                                         TAS_RA_RISK_ASSESSMENT assessment, int timeoutMs) {
        lastRaResult = checkRequest(session, activityData);
        if (lastRaResult != TAS_RESULT_SUCCESS) {
            return lastRaResult;
        }
        RaSession raSession = (RaSession) session;
        int score = 0;
        int reasonId = 0;
        String reason = "no risk found";
        for (TAS_DRA_ITEM_INFO item : draItems.values()) {
            if (item.getItemValue() != 0) {
                score += 30;
                reasonId = 1;
                reason = item.getItemName() + " detected";
            }
        }
        if (!raSession.notifiedActivities.contains(userActivityName)) {
            score += 20;
            reasonId = 2;
            reason = "activity " + userActivityName + " not notified in this session";
        }
        if (userId == null) {
            score += 20;
            reasonId = 3;
            reason = "no user id set";
        }
        if (activityData != null && !activityData.data.isEmpty()) {
            score += 10;
            reasonId = 4;
            reason = "activity data " + activityData.data.keySet();
        }
        score = Math.min(score, 100);
        String recommendation = score >= 60 ? "DENY" : score >= 30 ? "CHALLENGE" : "ALLOW";
        raSession.assessments++;
        assessment.set(recommendation, reasonId, reason, score, raSession.subscriberId + "-" + raSession.assessments);
        return TAS_RESULT_SUCCESS;
    }

    private static int checkRequest(Object session, TAS_RA_ACTIVITY_DATA activityData) {
        int result = check(session, RaSession.class);
        if (result == TAS_RESULT_SUCCESS && activityData != null) {
            result = check(activityData, TAS_RA_ACTIVITY_DATA.class);
        }
        return result;
    }

    private static <T> T track(T object) {
        liveObjects.add(object);
        return object;
    }

    private static int check(Object object, Class<?> kind) {
        if (context == null) {
            return TAS_RESULT_NOT_INITIALIZED;
        }
        return kind.isInstance(object) && liveObjects.contains(object) ? TAS_RESULT_SUCCESS : TAS_RESULT_WRONG_ARGUMENTS;
    }

    private static int release(Object object, Class<?> kind) {
        int result = check(object, kind);
        if (result == TAS_RESULT_SUCCESS) {
            liveObjects.remove(object);
        }
        return result;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
