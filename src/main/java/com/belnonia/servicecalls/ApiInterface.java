/*
 * Declares the server's POST endpoints for Retrofit. RetrofitService builds the implementation
 * against a base URL, and each path here resolves relative to it. Request bodies take three forms:
 * @FormUrlEncoded with a @FieldMap sent as form fields, a HashMap @Body turned into JSON by the
 * Gson converter, and a ready RequestBody sent as the caller built it. A Call<String> return gives
 * back the raw response text through the scalars converter, while a typed return such as
 * ProductPoJo is filled by Gson.
 */
package com.belnonia.servicecalls;

import com.business.hospitalsales.HospitalListPoJo;
import com.reports.GiftMasterPoJo;
import com.reports.tadareport.DateDetails;
import com.reports.tadareport.TADAReport;
import com.belnonia.eventgeneration.EventTypesKt;
import com.belnonia.eventgeneration.Eventkt;
import com.belnonia.fragments.AdminListPoJo;
import com.belnonia.fragments.TourDeviationApprovalPoJo;
import com.belnonia.sampleflow.ProductPoJo;
import com.belnonia.sampleflow.SamplePoJoMain;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /*Sign Up*/
    @POST("mobileapp/signupNewApi/format/json/forma/json")
    @FormUrlEncoded
    Call<String> SignUp(@FieldMap Map<String, String> body);

    @POST("employee/createMrLogAppRevised/format/json")
    @FormUrlEncoded
    Call<String> SyncLocation(@FieldMap Map<String, String> body);

    @POST("mobileapp/fetchAllTPDeviationRequestbyEmpId/format/json")
    @FormUrlEncoded
    Call<TourDeviationApprovalPoJo> FetchDeviationApproval(@FieldMap Map<String, String> body);

    @POST("mobileapp/respondToTPDeviationRequestByApp/format/json")
    @FormUrlEncoded
    Call<String> AcceptDenyRequest(@FieldMap Map<String, String> body);

    /**
     * The map becomes a JSON object, and each Object value is written in its Gson JSON form.
     */
    @POST("drug/fetchDrug/format/json")
    Call<ProductPoJo> fetchProducts(@Body HashMap<String, Object> params);

    @POST("mobileapp/fetchsampleflowdetails/format/json")
    Call<SamplePoJoMain> getSampleFlowList(@Body HashMap<String, Object> params);

    @POST("mobileappv2/fetchOutletByIdNew/format/json")
    Call<String> fetchOutletByIdNew(@Body HashMap<String, Object> params);

    /**
     * Sent as the same kind of JSON object as the Object maps, but every value is a string.
     */
    @POST("mobileapp/addsampleflowdetails/format/json")
    Call<String> submitSampleRequest(@Body HashMap<String, String> params);

    @POST("mobileapp/unlockEmpAtt/format/json")
    Call<String> unlockStartwork(@Body HashMap<String, Object> bodyparams);

    @POST("mobileapp/empTourplanUnblockByManager/format/json")
    Call<String> unlockApp(@Body HashMap<String, Object> bodyparams);

    @POST("mobileappv2/workOrderCheckin/format/json")
    @FormUrlEncoded
    Call<String> checkin(@FieldMap Map<String, String> body);

    @POST("mobileappv2/workOrderCheckout/format/json")
    @FormUrlEncoded
    Call<String> checkout(@FieldMap Map<String, String> body);

    @POST("mobileappv2/fetchAttendenceapp/format/json")
    @FormUrlEncoded
    Call<String> fetchAttendance(@FieldMap Map<String, String> body);

    @POST("mobileappv2/fetchVisits/format/json")
    @FormUrlEncoded
    Call<String> fetchVisits(@FieldMap Map<String, String> body);

    @POST("mobileappv2/fetchtourplanemployee/format/json")
    @FormUrlEncoded
    Call<String> fetchTourPlanEmp(@FieldMap Map<String, String> body);

    @POST("mobileappv2/getVisitCountersOfEmployee/format/json")
    @FormUrlEncoded
    Call<String> getVisitCount(@FieldMap Map<String, String> body);

    @POST("employee/fetchEmpIdUnderManagerwithname/format/json")
    @FormUrlEncoded
    Call<String> fetchEmpUnderManager(@FieldMap Map<String, String> body);

    @POST("mobileappv2/dataSynByMobileApponline/format/json")
    @FormUrlEncoded
    Call<String> addVisit(@FieldMap Map<String, String> body);

    @POST("setting/fetchClientAttachmentbyClientid/format/json")
    @FormUrlEncoded
    Call<String> fetchClientAttachment(@FieldMap Map<String, String> body);

    @POST("mobileappv2/fetchStockTallyByFirmId/format/json")
    Call<String> fetchStockTally(@Body HashMap<String, Object> params);

    /**
     * The RequestBody carries its own media type and content, and no converter touches it.
     */
    @POST("mobileapp/attachmentInStockTally/format/json")
    Call<String> addStockRetailerwithAttachment(@Body RequestBody body);

    @POST("mobileappv2/submitSecondarySalesOrderWithAttachment/format/json")
    Call<String> submitPelvoLorOrderWithAttachment(@Body RequestBody body);

    @POST("mobileappv2/updateSecondarySalesOrderWithAttachment/format/json")
    Call<String> updatePelvoLorOrderWithAttachment(@Body RequestBody body);

    /**
     * Gson maps the response into DateDetails. A body that cannot be converted is reported through
     * the Call's failure path.
     */
    @POST("mobileapp/expenseDAAndTAReportForApp/format/json")
    Call<DateDetails> fetchDataForDate(@Body HashMap<String, Object> params);

    @POST("expense/expenseopsV2/format/json")
    Call<String> expenseopsV2(@Body RequestBody body);

    @POST("client/addKeyPerson/format/json")
    Call<String> saveDepartment(@Body HashMap<String, Object> params);

    @POST("mobileapp/addOpdCamp/format/json")
    Call<String> addOpdCamp(@Body RequestBody body);

    @POST("mobileapp/dprDataForApp/format/json")
    Call<TADAReport> fetchTADAReport(@Body HashMap<String, Object> params);

    @POST("employee/deActEmployee/format/json")
    Call<String> putEmpOnhold(@Body HashMap<String, Object> params);

    /**
     * EventTypesKt is filled by Gson from the JSON response, as Eventkt is for fetchEvents.
     */
    @POST("setting/getActivityTypeData/format/json")
    Call<EventTypesKt> fetchEventsTypes(@Body HashMap<String, Object> params);

    @POST("mobileappv2/fetchEmpById/format/json")
    Call<AdminListPoJo> GetEmpListAdmin(@Body HashMap<String, Object> params);

    @POST("setting/fetchAllActivePromoGiftName/format/json")
    Call<GiftMasterPoJo> fetchGiftMaster(@Body HashMap<String, Object> params);

    @POST("setting/submitEventGenerationForm/format/json")
    Call<String> submitEvent(@Body HashMap<String, Object> params);

    @POST("setting/fetchEventGenerationForm/format/json")
    Call<Eventkt> fetchEvents(@Body HashMap<String, Object> params);

    @POST("expense/headopsmobile/format/json")
    @FormUrlEncoded
    Call<String> fetchExpEnt(@FieldMap Map<String, String> body);

    @POST("sfasetting/fetchDoctorBusinessDataForGraph/format/json")
    @FormUrlEncoded
    Call<String> fetchDoctorBusinessDataForGraph(@FieldMap Map<String, String> body);

    @POST("sfachanges/fetchproductbusinessmultiassigned/format/json")
    @FormUrlEncoded
    Call<String> fetchProdutsBusinessEmp(@FieldMap Map<String, String> body);

    @POST("sfachanges/updateproductbusiness/format/json")
    @FormUrlEncoded
    Call<String> submitProductBusiness(@FieldMap Map<String, String> body);

    /**
     * Takes form fields in, but the reply is parsed by Gson into HospitalListPoJo rather than
     * returned as text.
     */
    @POST("client/fetchHospitalListByEmpid/format/json")
    @FormUrlEncoded
    Call<HospitalListPoJo> fetchHospitalListSales(@FieldMap Map<String, String> body);

    /**
     * Returns the reply text unparsed, like the other Call<String> methods, and leaves any JSON
     * reading to the caller.
     */
    @POST("client/submitHospitalSalesDetails/format/json")
    @FormUrlEncoded
    Call<String> submitSales(@FieldMap Map<String, String> body);
}
