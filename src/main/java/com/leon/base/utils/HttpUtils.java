/*
 * Talks to one server whose base address comes from manifest meta-data, with a trailing slash
 * added when missing. sceneSave and feedback go through the private post helper and hand the raw
 * body or the exception to an OnHttpListener. adConfig and sysPdf call request and then data
 * themselves, and report through SPUtils and EventBus. request does the transfer and turns any
 * non-200 status into an IOException. data reads the common answer and throws unless code is 0.
 * AppUtils shares request, data, enc, str and message.
 */
package com.leon.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.SysPdf;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client of the app's server, whose address is the manifest meta-data com.leon.base.SERVER_URL.
 * Every call runs on ThreadPoolUtils' pool.
 */
public class HttpUtils {
    private static final String TAG = "http_utils";
    private static final HttpUtils instance = new HttpUtils();
    /**
     * One Gson is shared by all pool threads, which Gson's thread safety allows.
     */
    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return instance;
    }

    /**
     * Saves a comment scene: the raw body reaches onSuccess on HTTP 200, anything else onError.
     */
    public void sceneSave(Context context, String id, OnHttpListener listener) {
        // Both values are URL-encoded, so an id containing & or = stays one field; an id of "a&b"
        // is sent as sceneId=a%26b.
        post(context, "api/sceneSave", "pkg=" + enc(context.getPackageName()) + "&sceneId=" + enc(id), listener);
    }

    /**
     * Sends a feedback text, answering like sceneSave.
     */
    public void feedback(Context context, String content, OnHttpListener listener) {
        // Encoding follows form rules, so "hi there" is sent as content=hi+there. Chinese text
        // becomes UTF-8 percent escapes, which matches the Content-Type set in request.
        post(context, "api/feedback", "pkg=" + enc(context.getPackageName()) + "&content=" + enc(content), listener);
    }

    /**
     * Fetches the ad config, stores it in SPUtils and posts MarketCommentAdConfigEvent; a failure
     * is only logged (the stored values stay).
     */
    public void adConfig(Context context) {
        Context app = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(() -> {
            try {
                JsonObject d = data(request(app, "api/adConfig?pkg=" + enc(app.getPackageName()), null)).getAsJsonObject();
                SPUtils sp = SPUtils.getInstance(app);
                // A value of the wrong JSON type throws partway through these setters. The keys
                // before it are then updated, the rest keep their old values, and no event is
                // posted.
                sp.setShieldCloseAd(bool(d, "shieldCloseAd"));
                sp.setHomePageBottomAdShow(bool(d, "homePageBottomAdShow"));
                sp.setHomePageBottomAdId(str(d, "homePageBottomAdId"));
                sp.setLockAppAdShow(bool(d, "lockAppAdShow"));
                sp.setLockAppAdId(str(d, "lockAppAdId"));
                // An absent or null lockAppAdCount falls back to 3. The other numbers default to
                // 0, booleans to false and strings to "".
                sp.setLockAppAdCount(num(d, "lockAppAdCount", 3));
                sp.setPermissionAdShow(bool(d, "permissionAdShow"));
                sp.setPermissionAdId(str(d, "permissionAdId"));
                sp.setSettingAdShow(bool(d, "settingAdShow"));
                sp.setSettingAdId(str(d, "settingAdId"));
                sp.setAdSceneFixedId(str(d, "adSceneFixedId"));
                sp.setAdSceneFixedStatus(num(d, "adSceneFixedStatus", 0));
                sp.setAdSceneFloatId(str(d, "adSceneFloatId"));
                sp.setAdSceneFloatStatus(num(d, "adSceneFloatStatus", 0));
                sp.setMarketCommentBenefit(num(d, "marketCommentBenefit", 0));
                sp.setMarketCommentPraise(str(d, "marketCommentPraise"));
                // Posted from the pool thread and only after every value is stored, so subscribers
                // that read SPUtils see the new config.
                EventBus.getDefault().post(new MarketCommentAdConfigEvent());
            } catch (Exception e) {
                // No event is posted on failure, so subscribers waiting for the config hear
                // nothing.
                Log.e(TAG, "adConfig failed: " + message(e));
            }
        });
    }

    /**
     * Fetches the help files and posts SysPdfEvent (the server's message or the error on failure).
     */
    public void sysPdf(Context context) {
        Context app = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(() -> {
            SysPdfEvent event;
            try {
                // Gson returns null for an absent data, which the check below turns into an empty
                // list.
                SysPdf[] files = gson.fromJson(data(request(app, "api/sysPdf", null)), SysPdf[].class);
                List<SysPdf> list = new ArrayList<>();
                if (files != null) {
                    list.addAll(Arrays.asList(files));
                }
                event = new SysPdfEvent(true, list, "ok");
            } catch (Exception e) {
                // A failed event still carries an empty list, never null, so subscribers can
                // iterate it without checking.
                event = new SysPdfEvent(false, new ArrayList<>(), message(e));
            }
            EventBus.getDefault().post(event);
        });
    }

    private void post(Context context, String path, String form, OnHttpListener listener) {
        Context app = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(() -> {
            String body;
            try {
                // The body is handed on unparsed, and reading code is up to the listener;
                // FeedbackActivity parses it as BaseResult.
                body = request(app, path, form);
            } catch (Exception e) {
                // Gets a missing server address, connection failures, timeouts and non-200
                // statuses.
                listener.onError(e);
                return;
            }
            // Called outside the try, so an exception thrown by the listener does not turn into an
            // onError call.
            listener.onSuccess(body);
        });
    }

    /**
     * GET (form null) or form POST to the server; the body of an HTTP 200 answer.
     */
    String request(Context context, String path, String form) throws IOException {
        // Paths are relative and have no leading slash, because serverUrl always ends the base
        // with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(context) + path).openConnection();
        try {
            // Allows 5 s to connect and 10 s for each read; a stalled server raises
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream, and writing the body sends the
                // request before the status is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 throws, including other 2xx codes such as 201 or 204.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until the end of the stream, keeping the whole body in
                // memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response headers name.
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the non-200 throw, and releases the connection.
            connection.disconnect();
        }
    }

    /**
     * The "data" of an answer with code 0; otherwise an IOException carrying the server's msg.
     */
    JsonElement data(String body) throws IOException {
        // Gson returns null for an empty body and throws for text that is not JSON; callers treat
        // both as failures.
        JsonObject answer = gson.fromJson(body, JsonObject.class);
        if (answer == null) {
            throw new IOException("服务器错误");
        }
        // A missing code reads as -1 and counts as failure. {"code":2,"msg":"busy"} throws
        // IOException("busy"), while {"code":2} throws with the generic server-error text.
        if (num(answer, "code", -1) != 0) {
            String msg = str(answer, "msg");
            throw new IOException(TextUtils.isEmpty(msg) ? "服务器错误" : msg);
        }
        // Gives null when data is absent and JsonNull when it is an explicit null, so callers must
        // cope with both.
        return answer.get("data");
    }

    private static String serverUrl(Context context) throws IOException {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data at all.
            String url = info.metaData == null ? null : info.metaData.getString("com.leon.base.SERVER_URL");
            if (!TextUtils.isEmpty(url)) {
                // A value without a trailing slash gets one, so both ways of writing the address
                // build the same request URLs.
                return url.endsWith("/") ? url : url + "/";
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the setting is missing or empty or the package cannot be read. As an
        // IOException it reaches onError or the error events like a network failure.
        throw new IOException("no server address (meta-data com.leon.base.SERVER_URL)");
    }

    static String message(Exception e) {
        // Exceptions without a message, such as many NullPointerExceptions, fall back to toString,
        // which gives at least the class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or JSON-null key gives "". A number comes back as its text (5 becomes "5"),
        // and an object or array throws.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // getAsBoolean parses the text, so "true" or true reads true, but a number 1 reads false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        // A numeric string such as "3" also reads as 3, while text that is not numeric throws
        // NumberFormatException.
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }
}
