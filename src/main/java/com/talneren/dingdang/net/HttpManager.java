/*
 * Builds and caches Retrofit clients for ApiRequest and keeps the app's server addresses in static
 * fields. The static block runs once, when the class is first initialised, and can point every
 * address at one server named by a system property before any client exists. init returns a shared
 * client with 60-second timeouts. init2 returns a second shared client with a chosen timeout and
 * rebuilds it when that timeout changes. setBaseUrl changes the base by rebuilding the first
 * client and dropping the second. The public constructor taking a URL makes an uncached client for
 * any other base.
 */
package com.talneren.dingdang.net;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {
    private ApiRequest request;
    private Retrofit retrofit;
    private static final int DEFAULT_TIMEOUT = 60;
    public static boolean isDebug = false;
    public static String voiceUrl = "http://203.0.113.10:7040";

    public static String baseUrl = "https://api.service.example/";

    public static String TrainUrl = "http://203.0.113.20:7031";


    public static String Qr = "https://www.service.example/h5/downloadDing";
    public static String socket = "wss://socket.service.example";
    public static String dingdangSocketest = socket + "/v2/chat/websocket?user=";
    public static String NewWXSocket = socket + "/enquire/websocket?user=";
    public static String NewAssistantSocket = socket + "/practice/websocket?user=";

    public static final String PIC_URL = "images/";
    public static final String UPLOAD_URL = "https://static.cdn-host.example/";
    public static final String TTS_URL = "https://open.mobvoi.com/api/tts/v1/";
    /** Where the photo uploads go: the storage SDK's default hosts, or the setting's server. */
    public static Configuration uploadConfig = new Configuration.Builder().build();

    private Context mContext;
    /**
     * The one setting that points the app at a server: -Ddingdang.server=http://host:port/ sets
     * baseUrl, TrainUrl, voiceUrl, the photo uploads and the websockets (on port + 1) together.
     */
    static {
        String server = System.getProperty("dingdang.server");
        if (server != null) {
            java.net.URI uri = java.net.URI.create(server);
            baseUrl = server;
            TrainUrl = voiceUrl = server.replaceAll("/$", "");
            socket = "ws://" + uri.getHost() + ":" + (uri.getPort() + 1);
            // The socket paths are recomputed because their initialisers joined the old socket
            // value once and do not follow the reassignment above.
            dingdangSocketest = socket + "/v2/chat/websocket?user=";
            NewWXSocket = socket + "/enquire/websocket?user=";
            NewAssistantSocket = socket + "/practice/websocket?user=";
            uploadConfig = new Configuration.Builder().zone(new FixedZone(new String[]{uri.getHost() + ":" + uri.getPort()})).useHttps(false).build();
        }
    }

    public void setBaseUrl(Context context, String baseUrl) {
        Log.d("qaqdfadqwdasd","ip:" + baseUrl);
        HttpManager.baseUrl = baseUrl;
        // Later init calls get a client on the new base URL, and clients already handed out keep
        // the old one; nulling httpManager2 makes the next init2 rebuild on the new base too.
        SingleHolder.httpManager = new HttpManager(context);
        SingleHolder.httpManager2 = null;
    }

    private static class SingleHolder {
        private static HttpManager httpManager;
        private static HttpManager httpManager2;
        private static int timeout2;
        public static HttpManager getInstance(Context context) {
            if (httpManager == null) {
                httpManager = new HttpManager(context);
            }
            return httpManager;
        }

        public static HttpManager getInstance2(Context context,int timeout) {
            // A changed timeout replaces the shared timed client, so callers that alternate
            // between two timeouts rebuild it on every switch.
            if (httpManager2 == null || timeout2 != timeout) {
                httpManager2 = new HttpManager(context,timeout);
                timeout2 = timeout;
            }
            return httpManager2;
        }
    }
    private HttpManager(Context context,int timeout) {
        Log.d("qaqdfadqwdasd","baseUrl:" + baseUrl);
        // Scalars is registered before Gson so that String bodies go out as written and String
        // results come back as raw text; with Gson first, a String body would be sent quoted as a
        // JSON string. Retrofit's build also throws if a base URL with a path does not end in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(initOkhttpClient(timeout).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        request = retrofit.create(ApiRequest.class);
    }


    private HttpManager(Context context) {
        Log.d("qaqdfadqwdasd","baseUrl:" + baseUrl);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(initOkhttpClien().build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        request = retrofit.create(ApiRequest.class);
    }

    /**
     * Each call builds a fresh Retrofit and OkHttpClient with the 60-second timeouts, and none of
     * it is cached in SingleHolder.
     */
    public HttpManager(Context context,String url) {
        Log.d("qaqdfadqwdasd","baseUrl:" + baseUrl);
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(initOkhttpClien().build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        request = retrofit.create(ApiRequest.class);
    }

    public static HttpManager init(Context context) {
        return SingleHolder.getInstance(context);
    }

    public static HttpManager init2(Context context,int timeout) {
        return SingleHolder.getInstance2(context,timeout);
    }

    private OkHttpClient.Builder initOkhttpClien() {

        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        // Each of these limits bounds one phase of a request (connecting, a single write or a
        // single read), not the whole call.
        okHttpClient.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.addInterceptor(new LoggerInterepter());
        return okHttpClient;
    }

    private OkHttpClient.Builder initOkhttpClient(int time) {

        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.connectTimeout(time, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(time, TimeUnit.SECONDS);
        okHttpClient.readTimeout(time, TimeUnit.SECONDS);
        okHttpClient.addInterceptor(new LoggerInterepter());
        return okHttpClient;
    }

    public ApiRequest getApiRequest() {
        return request;
    }

    /**
     * Static and without the logging interceptor, this sets 300-second timeouts and returns the
     * builder so a caller can add more before build().
     */
    public static OkHttpClient.Builder initOkhttpClient2() {

        OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
        okHttpClient.connectTimeout(300, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(300, TimeUnit.SECONDS);
        okHttpClient.readTimeout(300, TimeUnit.SECONDS);
        return okHttpClient;
    }
}
