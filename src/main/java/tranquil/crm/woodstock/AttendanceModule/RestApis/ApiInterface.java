/*
 * Declares the attendance module's HTTP calls for Retrofit, which turns each annotated method into
 * a request against the base URL of the client that creates it, as ApiClient.getClient().create
 * does in the punch status screen. Every method returns a Call of an ArrayList, so each reply,
 * even a single record, is read as a JSON array. Nothing is sent until the caller runs enqueue or
 * execute. Only login and password change are form-encoded POSTs with fields in the body. All the
 * rest are GETs that put every argument into the URL query string, and Retrofit leaves out any
 * query or field whose value is null.
 */
package tranquil.crm.woodstock.AttendanceModule.RestApis;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tranquil.crm.woodstock.AttendanceModule.Responses.ApprovedResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.ClResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.CoResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.CurrentMonthResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.ElResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.EndPointResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.HolidayResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.LeaveBalanceResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.LeaveStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.LocationEveryFiveMinutes;
import tranquil.crm.woodstock.AttendanceModule.Responses.MeetSubmitionRespons;
import tranquil.crm.woodstock.AttendanceModule.Responses.MeetingResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.MonthResponses;
import tranquil.crm.woodstock.AttendanceModule.Responses.MyAccountResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.MyAttendanceResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PasswordResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PreviousMonthResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchInStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchOutStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchRequestResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.PunchStatusResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.SearchResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.SiteVisitStartResponse;
import tranquil.crm.woodstock.AttendanceModule.Responses.SlResponse;
import tranquil.crm.woodstock.LoginResponse;

public interface ApiInterface {

    /**
     * Sends email and password as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ArrayList<LoginResponse>>
    getLoginDetails(@Field("email") String email,
                        @Field("password") String password);

    /**
     * Same two form fields as login, with the new password sent under the name password.
     */
    @FormUrlEncoded
    @POST("changepasswordstatus")
    Call<ArrayList<PasswordResponse>>
    getPasswordStatus(@Field("email") String email,
                   @Field("password") String passwordChange);

    /**
     * Current-month pay figures for one user; the previous month uses a separate path and type.
     */
    @GET("paystatement")
    Call<ArrayList<CurrentMonthResponse>>
    currentMonthResponse(@Query("user_id") String user_id);

    @GET("paystatementprev")
    Call<ArrayList<PreviousMonthResponse>>
    getPreviousMonthResponse(@Query("user_id") String user_id);

    @GET("leavestatus")
    Call<ArrayList<LeaveStatusResponse>>
    leaveStatusResponse(@Query("user_id") String user_id);

    /**
     * The from and to values go out under the query names fromtime and totime.
     */
    @GET("attendancemycalender")
    Call<ArrayList<MyAttendanceResponse>>
    getAttendanceResponse(@Query("user_id") String user_id,
                          @Query("fromtime") String from,
                          @Query("totime") String to);

    /**
     * Leave application is a GET, so notes and the emergency flag travel in the URL; the reply is
     * parsed with the same type as sitevisitsdone.
     */
    @GET("applyleave")
    Call<ArrayList<PunchRequestResponse>>
    getApplyLeaveResponse(@Query("user_id") String user_id,
                          @Query("leave_id") String leave_id,
                          @Query("fromdate") String from,
                          @Query("todate") String todate,
                          @Query("notes") String notes,
                          @Query("emergency") String emergency);


    /**
     * This and the next four methods call the same approved path with the same user_id and
     * leave_id; they differ only in the type the JSON is parsed into.
     */
    @GET("approved")
    Call<ArrayList<ApprovedResponse>>
    getApprovedList(@Query("user_id") String user_id,
                    @Query("leave_id") String leave_id);


    /**
     * Sends no parameters, so every caller makes the identical request.
     */
    @GET("leavetypes")
    Call<ArrayList<LeaveBalanceResponse>>
    getLeaveTypes();

    @GET("approved")
    Call<ArrayList<SlResponse>>
    getSL(@Query("user_id") String user_id,
          @Query("leave_id") String leave_id);

    @GET("approved")
    Call<ArrayList<ClResponse>>
    getCL(@Query("user_id") String user_id,
          @Query("leave_id") String leave_id);

    @GET("approved")
    Call<ArrayList<ElResponse>>
    getEL(@Query("user_id") String user_id,
          @Query("leave_id") String leave_id);

    @GET("approved")
    Call<ArrayList<CoResponse>>
    getCo(@Query("user_id") String user_id,
          @Query("leave_id") String leave_id);

    @GET("prevcurmonths")
    Call<ArrayList<MonthResponses>> getMonthNames();

    @GET("attendanceMyaccount")
    Call<ArrayList<MyAccountResponse>> getDetails(@Query("user_id") String user_id);

    /**
     * Parameterless; the path is spelled Hoildays and must stay so to reach the same endpoint.
     */
    @GET("Hoildays")
    Call<ArrayList<HolidayResponse>> getHolidayRespons();

    /**
     * Records a punch-in; the Java parameter Area is sent as the lowercase query name area.
     */
    @GET("punchinstore")
    Call<ArrayList<PunchInStatusResponse>> getPunchRequestResponse(@Query("punch_date") String punch_date,
                                                                   @Query("punch_intime") String punch_intime,
                                                                   @Query("location") String location,
                                                                   @Query("area") String Area,
                                                                   @Query("user_id") String userID,
                                                                   @Query("reason") String reason);

    /**
     * Punch-out sends the same fields as punch-in under punchout_date and punch_outtime, plus
     * timeinid.
     */
    @GET("punchoutstore")
    Call<ArrayList<PunchOutStatusResponse>> getPunchOutRequestResponse(@Query("punchout_date") String punchout_date,
                                  @Query("punch_outtime") String punch_outtime,
                                  @Query("location") String location,
                                  @Query("area") String Area,
                                  @Query("user_id") String userID,
                                  @Query("reason") String reason,
                                   @Query("timeinid") String timeInID);

    /**
     * Used by the punch status screen with the user id read from preferences.
     */
    @GET("punchstatus")
    Call<ArrayList<PunchStatusResponse>>
    getPunchStatus(@Query("user_id") String user_id);

    /**
     * Submits a whole site visit in one request, including start, meet and end points, distance in
     * kms and vehicle, all as strings.
     */
    @GET("sitevisitsdone")
    Call<ArrayList<PunchRequestResponse>>
    getSiteVisitResponse(@Query("user_id") String userID,
                         @Query("customer_id") String customer_id,
                         @Query("customername") String customer_name,
                         @Query("mobilenumber") String mobile_number,
                         @Query("sitelocation") String site_location,
                         @Query("sitearea") String site_area,
                         @Query("notes") String notes,
                         @Query("startpoint") String startpoint,
                         @Query("meetpoint") String meetpoint,
                         @Query("endpoint") String endpoint,
                         @Query("kms") String kms,
                         @Query("vehicle") String vehicle);

    /**
     * This call, endpoint and meetingsubmit identify the visit by updateid instead of user_id;
     * coordinates go as separate latitude and longitude strings.
     */
    @GET("meetingstart")
    Call<ArrayList<MeetingResponse>>
    meetPointLocationDetails(@Query("updateid") String updateid,
                        @Query("meetpoint") String meetpoint,
                        @Query("meetlat") String meetlat,
                        @Query("meetlong") String meetlong);


    /**
     * Opens a site visit for a user with its start coordinates; unlike the later stage calls it is
     * keyed by user_id.
     */
    @GET("startsitevisit")
    Call<ArrayList<SiteVisitStartResponse>>
    startPointLocationDetails(@Query("user_id") String userID,
                          @Query("sitelocation") String sitelocation,
                          @Query("sitearea") String sitearea,
                          @Query("vehicle") String vehicle,
                             @Query("startlat") String startlat,
                             @Query("startlong") String startlong);
    /**
     * Uploads one tracked position with date, time, area and coordinates; the reply type holds a
     * message and an error text.
     */
    @GET("employeetrack")
    Call<ArrayList<LocationEveryFiveMinutes>>
    TraceLocationResponse(@Query("user_id") String userID,
                          @Query("date") String date,
                          @Query("area") String area,
                          @Query("location") String location,
                          @Query("time") String time,
                          @Query("latitude") String latitude,
                          @Query("longitude") String longitude);

    /**
     * Records the end point of the visit given by updateid.
     */
    @GET("endpoint")
    Call<ArrayList<EndPointResponse>>
    endPointLocationDetails(@Query("updateid") String updateid,
                        @Query("endpoint") String endpoint,
                        @Query("endlat") String endlat,
                        @Query("endlong") String endlong);

    /**
     * Final meeting submission adds customer details and notes to the visit given by updateid.
     */
    @GET("meetingsubmit")
    Call<ArrayList<MeetSubmitionRespons>>
    meetSubmittionLocationDetails(@Query("updateid") String updateid,
                                  @Query("customer_id") String customer_id,
                                  @Query("customername") String customername,
                                  @Query("mobilenumber") String mobilenumber,
                                  @Query("notes") String notes,
                                  @Query("meetsubmitpoint") String meetsubmitpoint,
                                  @Query("meetsublat") String meetsublat,
                                  @Query("meetsublong") String meetsublong);


    /**
     * Sends a single mobileorname search value together with user_id.
     */
    @GET("sitevisitsearch")
    Call<ArrayList<SearchResponse>>
    updateSiteVisit(@Query("mobileorname") String mobileorname,
                    @Query("user_id") String user_id);

}
