/*
 * Declares the backend's HTTP calls for Retrofit, which turns each method into a request against
 * the base URL chosen in HttpManager. Every method returns Call<String>, so the response text
 * reaches the caller unparsed, and JSON bodies are passed in as ready-made strings. All calls but
 * getTts, getVerifyCode, login and oneLogin send the caller's token in the Authorization header.
 * Paths that start with "/" resolve from the host root rather than below the base URL's path.
 */
package com.talneren.dingdang.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiRequest {

    /**
     * The leading slash sends this to chat/save-record at the host root even when the base URL
     * carries a path.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/chat/save-record")
    Call<String> AsSaveRecord(@Header("Authorization") String abc, @Body String body);

    @GET("account/cancellation")
    Call<String> cancellation(@Header("Authorization") String abc);

    /**
     * The children_id query is filled from the int argument named time.
     */
    @GET("chat/init")
    @Headers({"Content-Type:application/json"})
    Call<String> chatInit(@Header("Authorization") String Authorization,@Query("children_id")int time);

    @Headers({"Content-Type:application/json"})
    @POST("children/save")
    Call<String> saveFile(@Header("Authorization") String Authorization, @Body String body);

    /**
     * Two methods are named chatInit2, and Java picks between them by parameters. This (String,
     * int, String) form is a GET to chat/init with two queries.
     */
    @GET("chat/init")
    @Headers({"Content-Type:application/json"})
    Call<String> chatInit2(@Header("Authorization") String Authorization,@Query("children_id")int time,@Query("open_kf_id")String open_kf_id);

    @Headers({"Content-Type:application/json"})
    @POST("children/delete")
    Call<String> deleteFile(@Header("Authorization") String Authorization, @Body String body);

    @GET("invited/info")
    Call<String> invited_info(@Header("Authorization") String Authorization);

    @Headers({"Content-Type:application/json"})
    @POST("coupon/receive")
    Call<String> coupon_receive(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("coupon/use")
    Call<String> coupon_use(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("practice/save")
    Call<String> practice_save(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("invitation/check")
    Call<String> invitation_check(@Header("Authorization") String Authorization, @Body String body);

    /**
     * Passing a String body instead of an int and a String selects this POST to scale/init.
     */
    @Headers({"Content-Type:application/json"})
    @POST("scale/init")
    Call<String> chatInit2(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/start")
    Call<String> pgStart(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("practice/comment")
    Call<String> saveComment(@Header("Authorization") String Authorization, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST
    Call<String> getTts(@Url String url, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("login/send-sms")
    Call<String> getVerifyCode(@Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("user/update-user")
    Call<String> updateUser(@Header("Authorization") String Authorization, @Body String body);

    /**
     * A null name leaves open_kf_id out, since Retrofit skips null query values; children_id is an
     * int and is always sent.
     */
    @GET("chat/get-record-count")
    Call<String> getDataRecord(@Header("Authorization") String Authorization,@Query("open_kf_id") String name,@Query("children_id")int time);


    @Headers({"Content-Type:application/json"})
    @POST("login/login-by-code")
    Call<String> login(@Body String body);

    /**
     * The leading slash resolves generate_practice from the host root, not below the base URL's
     * path.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/generate_practice")
    Call<String> getNewPracticeList(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("train/get")
    Call<String> getStudyTools(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("practice/finish")
    Call<String> practiceFinish(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/finish-evaluate")
    Call<String> evaluateFinish(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/select-target")
    Call<String> selectTarget(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/get-report-by-user")
    Call<String> getAllReport(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("practice/start")
    Call<String> startPractice(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/save-response")
    Call<String> pgSave(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/finish")
    Call<String> scaleFinish(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("practice/generate")
    Call<String> generatePra(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/get-report")
    Call<String> getReportDetail(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("train/list")
    Call<String> getTrainList(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("train/collect")
    Call<String> trainCollection(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("scale/unlock-show")
    Call<String> unlockDes(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("collection/save")
    Call<String> collection_save(@Header("Authorization") String auth, @Body String body);

    /**
     * userCode and exchangeCode build identical requests to rights/exchange-code under two names.
     */
    @Headers({"Content-Type:application/json"})
    @POST("rights/exchange-code")
    Call<String> userCode(@Header("Authorization") String auth, @Body String body);

    @Headers({"Content-Type:application/json"})
    @POST("rights/exchange-code")
    Call<String> exchangeCode(@Header("Authorization") String auth, @Body String body);

    @GET("chat/get-result-by-relation")
    Call<String> getPgReport(@Header("Authorization") String auth,@Query("relation_id")String relation_id);

    /**
     * The leading slash targets version/get at the host root; os_type and version_code go out as
     * decimal ints.
     */
    @GET("/version/get")
    Call<String> getVesion(@Header("Authorization") String auth, @Query("os_type") int os_type, @Query("version_code") int version_code);

    @GET("train/collect-list")
    @Headers({"Content-Type:application/json"})
    Call<String> getAidCollectionList(@Header("Authorization") String auth,@Query("children_id")int childId);

    @Headers({"Content-Type:application/json"})
    @POST("rights/generate")
    Call<String> getOrderInfo(@Header("Authorization") String auth, @Body String body);

    //一键登录
    @Headers({"Content-Type:application/json"})
    @POST("login/login-by-token")
    Call<String> oneLogin(@Body String body);

    @GET("rights/get-price")
    @Headers({"Content-Type:application/json"})
    Call<String> getPrice(@Header("Authorization") String auth);

    @GET("rights/have-times")
    Call<String> haveTimes(@Header("Authorization") String auth,@Query("open_kf_id") String name,@Query("children_id")int time);

    @GET("practice/my")
    Call<String> getMyPra(@Header("Authorization") String auth, @Query("children_id") int childrenId, @Query("type") int type);

    @GET("practice/detail")
    Call<String> getPraDetail(@Header("Authorization") String auth, @Query("id") String id, @Query("children_id") int childId);

    /**
     * The id query is sent from a long and name from the String argument.
     */
    @GET("practice/step")
    Call<String> getPraStep(@Header("Authorization") String auth, @Query("id") long pageNum, @Query(value = "name") String target);

    @GET("practice/example")
    @Headers({"Content-Type:application/json"})
    Call<String> getPracticeEx(@Header("Authorization") String auth, @Query("target") String target, @Query("children_id") String name, @Query("area") String area);

    /**
     * A null target leaves rand out of the query; the three int parameters are always sent.
     */
    @GET("practice/list")
    Call<String> getPraList(@Header("Authorization") String auth, @Query("children_id") int childId, @Query("page") int pageNum, @Query("page_size") int pageSize, @Query(value = "rand") String target);

    //语音识别
    @Multipart
    @POST("/v1/audio/transcriptions")
    Call<String> parseVoice(@Header("Authorization") String auth, @PartMap Map<String, RequestBody> map,
                            @Part MultipartBody.Part file);

    @GET("practice/my-practice")
    Call<String> getMyPractice(@Header("Authorization") String auth, @QueryMap Map<String, String> options);

    @GET("practice/title")
    Call<String> getPracticeFinish(@Header("Authorization") String auth, @QueryMap Map<String, String> options);

    @GET("practice/library")
    Call<String> searchPractice(@Header("Authorization") String auth, @QueryMap Map<String, String> options);

    @GET("practice/index")
    @Headers({"Content-Type:application/json"})
    Call<String> getRemarkInfo(@Header("Authorization") String auth,@Query("children_id")int childId);

    @GET("practice/record")
    @Headers({"Content-Type:application/json"})
    Call<String> getPracticeRecord(@Header("Authorization") String auth,@Query("children_id")int childId);

    @Headers({"Content-Type:application/json"})
    @POST("practice/data-vision")
    Call<String> dataVision(@Header("Authorization") String auth, @Body String body);

    @GET("login/get-user")
    Call<String> getUserInfo(@Header("Authorization") String auth);

    //文件列表
    @GET("children/get")
    @Headers({"Content-Type:application/json"})
    Call<String> getFileList(@Header("Authorization") String auth);

    @GET("config/children-get")
    @Headers({"Content-Type:application/json"})
    Call<String> getChildConfig(@Header("Authorization") String auth);

    @Headers({"Content-Type:application/json"})
    @POST("chat/get-record")
    Call<String> getChatRecord(@Header("Authorization") String auth, @Body String BODY);

    @Headers({"Content-Type:application/json"})
    @POST("chat/get-report")
    Call<String> getRepostList(@Header("Authorization") String auth, @Body String BODY);

    @GET("practice/target")
    @Headers({"Content-Type:application/json"})
    Call<String> getTarget(@Header("Authorization") String auth);

    @Headers({"Content-Type:application/json"})
    @POST("chat/get-report")
    Call<String> getNewRepostList(@Header("Authorization") String auth);

    /**
     * An overload of getReportDetail: an int id selects this GET to chat/get-report-by-id, and a
     * String body selects the POST to scale/get-report.
     */
    @GET("chat/get-report-by-id")
    Call<String> getReportDetail(@Header("Authorization") String auth,@Query("id") int id);

    @POST("chat/delete-report")
    @Headers({"Content-Type:application/json"})
    Call<String> deleteReport(@Header("Authorization") String auth, @Body String Body);

    @Headers({"Content-Type:application/json"})
    @POST("chat/set-read")
    Call<String> setRead(@Header("Authorization") String auth, @Body String Body);

    //这个需要token
    @GET("upload/token")
    @Headers({"Content-Type:application/json"})
    Call<String> getToken(@Header("Authorization") String auth);
}
