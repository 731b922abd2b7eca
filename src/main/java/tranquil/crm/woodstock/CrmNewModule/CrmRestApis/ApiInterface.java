/*
 * Declares the read-only GET endpoints that the CRM module calls to fetch activity counts, daily
 * and monthly performance, lead details and per-activity lists, and each answer is read as an
 * ArrayList of a response class. Seven activity kinds (measurements, customer meets, office
 * visits, phone calls, design, negotiation and sale) each get four periods: today, pending, future
 * and overall. Every such path is declared twice, once bound to CrmAllResponse and once to
 * CrmAllNewResponse. Requests are keyed by a user id, a customer id or the user type alone, all
 * passed as query strings. The interface holds no state, and no method needs another to have run
 * first.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmRestApis;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.ActivityInfoResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.DailyDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.FutureMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.LeadCustomerDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.LeadHistoryResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.MainCountsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.MonthlyDetailsResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.NewCrmAllPerformenceResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.OverAllMainResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.PendingMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TodayMainCountResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TotalBusinessResponse;
import tranquil.crm.woodstock.CrmNewModule.CrmResponces.TotalSaleMeetResponse;

/**
 * Retrofit builds the implementation of this interface at runtime. Every path here has no leading
 * slash, so it is appended to the base URL's path; that base URL must end with '/' or its last
 * segment is replaced. Each method returns a Call that sends nothing until execute() or enqueue()
 * runs, and a Call can run only once, so a retry needs clone(). Most methods send user_id and
 * user_type as String query parameters, but their order in the Java signature is not the same
 * across methods. Because both are Strings, passing them the wrong way round still compiles and
 * sends swapped values.
 */
public interface ApiInterface {
    /**
     * Retrofit appends query parameters in signature order, so this builds
     * todatactivitycount?user_id=<id>&user_type=<type>. The path is sent exactly as spelled, so
     * any edit must still match the server route character for character. On a non-2xx reply
     * Response.body() is null, so callers must check isSuccessful() before reading the list, and
     * must also handle an empty list when the body is an empty array.
     */
    @GET("todatactivitycount")
    Call<ArrayList<MainCountsResponse>> getAllCounts(@Query("user_id") String user_id,
                                                     @Query("user_type") String user_type);

    @GET("getdayinfo")
    Call<ArrayList<DailyDetailsResponse>> getDailyPerformence(@Query("user_type") String user_type,
                                                              @Query("user_id") String user_id);

    /**
     * This call has the same argument order as getDailyPerformence, so code that already calls the
     * daily endpoint can pass the same two values unchanged to fetch the monthly list.
     */
    @GET("getmonthinfo")
    Call<ArrayList<MonthlyDetailsResponse>> getMonthlyPerformence(@Query("user_type") String user_type,
                                                                  @Query("user_id") String user_id);

    /**
     * This is the only call that sends user_type alone, with no id.
     */
    @GET("getmasterinfo")
    Call<ArrayList<NewCrmAllPerformenceResponse>> getAllDetails(@Query("user_type") String user_type);

    /**
     * This call is keyed by customer_id rather than user_id, so the first argument must be a
     * customer's id, not the logged-in user's id. Retrofit URL-encodes each value, and a null
     * value makes it drop that parameter from the URL instead of sending an empty one.
     */
    @GET("customerinformation")
    Call<ArrayList<LeadCustomerDetailsResponse>> getLeadCutomerInformation(@Query("customer_id") String customer_id,
                                                                           @Query("user_type") String user_type);

    /**
     * Returns one customer's scheduled activities as ActivityInfoResponse. getLeadHistoryInfo
     * below uses the matching completed path with a different class, so the two results have
     * different element types.
     */
    @GET("todayactivityinformationscheduled")
    Call<ArrayList<ActivityInfoResponse>> getLeadActivityInformation(@Query("customer_id") String customer_id,
                                                                     @Query("user_type") String user_type);

    /**
     * This call takes the same two arguments as getLeadActivityInformation. A caller that shows
     * both lists for one customer can build both Calls from the same values. Because they are
     * independent Calls, they may complete in either order when enqueued.
     */
    @GET("todayactivityinformationcompleted")
    Call<ArrayList<LeadHistoryResponse>> getLeadHistoryInfo(@Query("customer_id") String customer_id,
                                                            @Query("user_type") String user_type);


    /**
     * From here to the sale group, each period path is declared twice with the same path and
     * arguments, and the only difference is the element class the body is converted into. Both
     * methods send an identical request, so choosing between them changes only how the reply is
     * mapped. A field declared in one class but not the other cannot be read through the other
     * method.
     */
    @GET("todaymeasurements")
    Call<ArrayList<CrmAllResponse>> getTodayMesurmentsResponse(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    /**
     * This method pairs with getTodayMesurmentsResponse. If the server route for todaymeasurements
     * changes, both declarations must be edited together, or the two methods will hit different
     * routes.
     */
    @GET("todaymeasurements")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayMeasurments(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    /**
     * Pending, future and overall follow the today pattern: only the first word of the path
     * changes. Every method in these activity groups takes user_id first, then user_type.
     */
    @GET("pendingmeasurements")
    Call<ArrayList<CrmAllResponse>> getPendingMesurmentsResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("pendingmeasurements")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingMeasurments(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("futuremeasurements")
    Call<ArrayList<CrmAllResponse>> getFutureMesurmentsResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("futuremeasurements")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureMeasurments(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    /**
     * Overall paths take the same two keys as the other periods, and the request carries no date
     * or range value, so the path alone selects the period.
     */
    @GET("overallmeasurements")
    Call<ArrayList<CrmAllResponse>> getOverAllMesurmentsResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("overallmeasurements")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallMeasurments(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);


    /**
     * The customer meet endpoints mirror the measurement group one for one: four periods, each
     * declared once per response class, with the same argument order.
     */
    @GET("todaycustomermeet")
    Call<ArrayList<CrmAllResponse>> getTodayCustomerMeetResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("todaycustomermeet")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayCustomerMeet(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    @GET("pendingcustomermeet")
    Call<ArrayList<CrmAllResponse>> getPendingCustomerMeetResponse(@Query("user_id") String user_id,
                                                                   @Query("user_type") String user_type);

    @GET("pendingcustomermeet")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingCustomerMeet(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("futurecustomermeet")
    Call<ArrayList<CrmAllResponse>> getFutureCustomerMeetResponse(@Query("user_id") String user_id,
                                                                  @Query("user_type") String user_type);

    @GET("futurecustomermeet")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureCustomerMeet(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("overallcustomermeet")
    Call<ArrayList<CrmAllResponse>> getOverAllCustomerMeetResponse(@Query("user_id") String user_id,
                                                                   @Query("user_type") String user_type);

    @GET("overallcustomermeet")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallCustomerMeet(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);


    /**
     * For today and pending, the CrmAllNewResponse method comes before the CrmAllResponse one. The
     * order of declarations does not affect which path or type is used.
     */
    @GET("todayofficevisit")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayOfficeVisit(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    @GET("todayofficevisit")
    Call<ArrayList<CrmAllResponse>> getTodayOfficeVisitResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("pendingofficevisit")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingOfficeVisit(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("pendingofficevisit")
    Call<ArrayList<CrmAllResponse>> getPendingOfficeVisitResponse(@Query("user_id") String user_id,
                                                                  @Query("user_type") String user_type);

    @GET("futureofficevisit")
    Call<ArrayList<CrmAllResponse>> getFutureOfficeVisitResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("futureofficevisit")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureOfficeVisit(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    @GET("overallofficevisit")
    Call<ArrayList<CrmAllResponse>> getOverAllOfficeVisitResponse(@Query("user_id") String user_id,
                                                                  @Query("user_type") String user_type);

    @GET("overallofficevisit")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallOfficeVisit(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);


    @GET("todayphonecall")
    Call<ArrayList<CrmAllResponse>> getTodayPhoneCallResponse(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    @GET("todayphonecall")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayPhoneCall(@Query("user_id") String user_id,
                                                            @Query("user_type") String user_type);

    @GET("pendingphonecall")
    Call<ArrayList<CrmAllResponse>> getPendingPhoneCallResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("pendingphonecall")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingPhoneCall(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    @GET("futurephonecall")
    Call<ArrayList<CrmAllResponse>> getFuturePhoneCallResponse(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    @GET("futurephonecall")
    Call<ArrayList<CrmAllNewResponse>> getNewFuturePhoneCall(@Query("user_id") String user_id,
                                                             @Query("user_type") String user_type);

    @GET("overallphonecall")
    Call<ArrayList<CrmAllResponse>> getOverAllPhoneCallResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("overallphonecall")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallPhoneCall(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);


    /**
     * The design paths end in design, but the CrmAllNewResponse methods end in Designing. Method
     * names in this interface do not follow a single pattern, so the reliable way to find the
     * method for a route is to search for its path string.
     */
    @GET("todaydesign")
    Call<ArrayList<CrmAllResponse>> getTodayDesignResponse(@Query("user_id") String user_id,
                                                           @Query("user_type") String user_type);

    @GET("todaydesign")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayDesigning(@Query("user_id") String user_id,
                                                            @Query("user_type") String user_type);

    @GET("pendingdesign")
    Call<ArrayList<CrmAllResponse>> getPendingDesignResponse(@Query("user_id") String user_id,
                                                             @Query("user_type") String user_type);

    @GET("pendingdesign")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingDesigning(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    @GET("futuredesign")
    Call<ArrayList<CrmAllResponse>> getFutureDesignResponse(@Query("user_id") String user_id,
                                                            @Query("user_type") String user_type);

    @GET("futuredesign")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureDesigning(@Query("user_id") String user_id,
                                                             @Query("user_type") String user_type);

    @GET("overalldesign")
    Call<ArrayList<CrmAllResponse>> getOverAllDesignResponse(@Query("user_id") String user_id,
                                                             @Query("user_type") String user_type);

    @GET("overalldesign")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallDesigning(@Query("user_id") String user_id,
                                                              @Query("user_type") String user_type);

    @GET("todaynegotiation")
    Call<ArrayList<CrmAllResponse>> getTodayNegotiationResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    /**
     * In the negotiation and sale groups, the CrmAllNewResponse methods also end in Response. The
     * name suffix alone therefore does not tell which class a method returns; only the generic
     * return type does.
     */
    @GET("todaynegotiation")
    Call<ArrayList<CrmAllNewResponse>> getNewTodayNegotiationResponse(@Query("user_id") String user_id,
                                                                      @Query("user_type") String user_type);

    @GET("pendingnegotiation")
    Call<ArrayList<CrmAllResponse>> getPendingNegotiationResponse(@Query("user_id") String user_id,
                                                                  @Query("user_type") String user_type);

    @GET("pendingnegotiation")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingNegotiationResponse(@Query("user_id") String user_id,
                                                                        @Query("user_type") String user_type);

    @GET("futurenegotiation")
    Call<ArrayList<CrmAllResponse>> getFutureNegotiationResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("futurenegotiation")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureNegotiationResponse(@Query("user_id") String user_id,
                                                                       @Query("user_type") String user_type);

    @GET("overallnegotiation")
    Call<ArrayList<CrmAllResponse>> getOverAllNegotiationResponse(@Query("user_id") String user_id,
                                                                  @Query("user_type") String user_type);

    @GET("overallnegotiation")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallNegotiationResponse(@Query("user_id") String user_id,
                                                                        @Query("user_type") String user_type);


    @GET("todaysale")
    Call<ArrayList<CrmAllResponse>> getTodaySaleResponse(@Query("user_id") String user_id,
                                                         @Query("user_type") String user_type);

    @GET("todaysale")
    Call<ArrayList<CrmAllNewResponse>> getNewTodaySaleResponse(@Query("user_id") String user_id,
                                                               @Query("user_type") String user_type);

    @GET("pendingsale")
    Call<ArrayList<CrmAllResponse>> getPendingSaleResponse(@Query("user_id") String user_id,
                                                           @Query("user_type") String user_type);

    @GET("pendingsale")
    Call<ArrayList<CrmAllNewResponse>> getNewPendingSaleResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);

    @GET("futuresale")
    Call<ArrayList<CrmAllResponse>> getFutureSaleResponse(@Query("user_id") String user_id,
                                                          @Query("user_type") String user_type);

    @GET("futuresale")
    Call<ArrayList<CrmAllNewResponse>> getNewFutureSaleResponse(@Query("user_id") String user_id,
                                                                @Query("user_type") String user_type);

    @GET("overallsale")
    Call<ArrayList<CrmAllResponse>> getOverAllSaleResponse(@Query("user_id") String user_id,
                                                           @Query("user_type") String user_type);

    /**
     * This method closes the sale group, the last of the seven activity groups. The methods after
     * it return per-period count classes instead of CrmAllResponse or CrmAllNewResponse.
     */
    @GET("overallsale")
    Call<ArrayList<CrmAllNewResponse>> getNewOverallSaleResponse(@Query("user_id") String user_id,
                                                                 @Query("user_type") String user_type);


    /**
     * Each period's count has its own response class, unlike the activity lists, which share two
     * classes across all periods. Switching a caller from today to pending therefore also changes
     * the element type it must handle.
     */
    @GET("todaycountbyactivity")
    Call<ArrayList<TodayMainCountResponse>> getTodayMAinCount(@Query("user_id") String user_id, @Query("user_type") String user_type);

    @GET("pendingcountbyactivity")
    Call<ArrayList<PendingMainCountResponse>> getPendingMAinCount(@Query("user_id") String user_id, @Query("user_type") String user_type);

    @GET("futurecountbyactivity")
    Call<ArrayList<FutureMainCountResponse>> getFutureMAinCount(@Query("user_id") String user_id, @Query("user_type") String user_type);

    /**
     * This path ends in countbyactivitys, which does not follow the pattern of the three count
     * paths above. It cannot be derived by swapping the period word, so it must be kept exactly as
     * written.
     */
    @GET("overallcountbyactivitys")
    Call<ArrayList<OverAllMainResponse>> getOverAllMAinCount(@Query("user_id") String user_id, @Query("user_type") String user_type);

    @GET("getsalevalue")
    Call<ArrayList<TotalBusinessResponse>> getTotalBusiness(@Query("user_type") String user_type,
                                                            @Query("user_id") String loginUserId);

    /**
     * This call has the same arguments and order as getTotalBusiness, so both Calls can be built
     * from the same two values. Each returns its own Call, which must be executed or enqueued
     * separately.
     */
    @GET("gettotalsalemeets")
    Call<ArrayList<TotalSaleMeetResponse>> getTotalSaleMeet(@Query("user_type") String user_type,
                                                            @Query("user_id") String loginUserId);
}
