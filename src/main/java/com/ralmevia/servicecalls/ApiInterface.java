/*
 * Declares the Retrofit endpoints for sales, attendance, expense, notification, outlet and
 * wall/group calls, each path resolved against the Retrofit base URL. Form-encoded methods send
 * every entry of the given map as a form field. Body methods serialize a request object through
 * the Retrofit converter. The upload method sends multipart parts. Most methods return
 * Call<String>, so callers get the raw response text and parse the JSON themselves; a few return
 * typed objects built by the converter.
 */
package com.ralmevia.servicecalls;

import com.adapter.NotificationPojo;
import com.business.aws.RetailerProductPoJo;
import com.business.aws.MelveroListAws;
import com.ralmevia.pojo.FetchGroupsPojo;
import com.ralmevia.pojo.FetchPostPojo;
import com.ralmevia.pojo.JoingroupPojo;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("melvero/fetchAreaWiseSales/format/json")
    Call<RetailerProductPoJo> fetchAreaWiseSales(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileappv2/fetchAttendenceapp/format/json")
    Call<String> fetchAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("employee/fetchEmpIdUnderManagerwithname/format/json")
    Call<String> fetchEmpUnderManager(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileappv2/fetchExpensesByEmpIdAndMonthAndYear/format/json")
    Call<String> fetchExpensesMonth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileapp/fetchNotificationByEmpAndDate/format/json")
    Call<NotificationPojo> fetchNotificatins(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileappv2/fetchOutletByIdWithLimit/format/json")
    Call<String> fetchOutletByIdWithLimit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("melvero/fetchRetailersByStockistid/format/json")
    Call<MelveroListAws> fetchRetailerAws(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("melvero/fetchMelveroProductValueData/format/json")
    Call<MelveroListAws> fetchMelveroAws(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("target/fetchvisitstockist/format/json")
    Call<String> fetchVisitMelvero(@FieldMap Map<String, String> map);

    /**
     * These wall endpoints carry no form encoding: the whole request object is written as the
     * request body by the converter, and the reply comes back as an unparsed string.
     */
    @POST("wall/fetchGroupMembersData/format/json")
    Call<String> getGroupMembersList(@Body JoingroupPojo joingroupPojo);

    @POST("wall/fetchGroupsData/format/json")
    Call<String> getGroups(@Body FetchGroupsPojo fetchGroupsPojo);

    @POST("wall/getPostLikeData/format/json")
    Call<String> getLikeList(@Body JoingroupPojo joingroupPojo);

    @POST("wall/fetchGroupPostsData/format/json")
    Call<String> getPostOfGroup(@Body FetchPostPojo fetchPostPojo);

    @POST("wall/getPostViewsData/format/json")
    Call<String> getViewedList(@Body JoingroupPojo joingroupPojo);

    @POST("mobileapp/addUserGroup_app/format/json")
    Call<String> joinGroup(@Body JoingroupPojo joingroupPojo);

    @FormUrlEncoded
    @POST("melvero/submitAWS/format/json")
    Call<String> submitAWS(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("melvero/submitMelveroProductValue/format/json")
    Call<String> submitProductValueMelvero(@FieldMap Map<String, String> map);

    /**
     * Multipart request: the prebuilt file part is added as is, and the RequestBody is added as a
     * second part named "file".
     */
    @Multipart
    @POST("wallSystem/wallPostVideoUpload/format/json")
    Call<String> uploadFile(@Part MultipartBody.Part part, @Part("file") RequestBody requestBody);
}
