/*
 * Central store of the preferences file name and the server endpoint addresses, each built once at
 * class load by appending a path segment to MAINURL. Callers read the static fields directly and
 * append their own parameters. Addresses ending in "?" expect a query string to follow; the rest
 * are used as they stand. Most fields are non-final public statics, so any class can reassign one
 * at runtime; the final ones cannot be changed.
 */
package tranquil.crm.woodstock.hook;

public class Urls
{
/**
 * SharedPreference opens this file name for every read and write, so changing it makes values
 * saved under the old name unreadable through that class.
 */
public static String SHAREDPREFRENCENAME = "vistaratgroupcrm";


    /**
     * Every endpoint below is concatenated from this once, when the class loads. Reassigning
     * MAINURL later does not change the fields already built. The system property crm.mainurl
     * points the app at another server.
     */
    public static String MAINURL =  System.getProperty("crm.mainurl", "https://www.crm-server.example/app/mobileapp/");


    /**
     * A caller appends parameters right after the trailing "?", as MaterialRequest does with
     * "&vendor_id=" plus the stored user id, so the query begins "?&".
     */
    public static String LOGIN = MAINURL + "login?";
    public static String FORGOTPASW = MAINURL + "forgotpassword?";
    /**
     * Declared final, unlike LOGIN and FORGOTPASW beside it, so this address cannot be reassigned
     * after class loading.
     */
    public static final String PASSWORDSTATUS = MAINURL + "changepasswordstatus?";

    //Leads
    public static String SOURCE = MAINURL + "source?";
    /**
     * Fields without a trailing "?" are requested as they stand; adding parameters to one would
     * also need the "?" added.
     */
    public static String DELETRESONS = MAINURL + "deadreasons";
    public static String LEADSTATUS = MAINURL + "leadstatus";
    public static String PROJECTPRORITYTYPES =  MAINURL + "prioritytypes";
    /**
     * Path segments are sent exactly as spelled, so editing one changes the route the server
     * receives.
     */
    public static String SITEWALKINS =  MAINURL + "sitewaklkins";
    //Leads

    public static String PROJECTSFORMOBILEAPP =  MAINURL + "projectsformobileapp?";
    public static String CATGEORIES =  MAINURL + "categories";

    //Today
    public static String TODAYACTIVITYINFORMATIONCOMPLETED = MAINURL + "todayactivityinformationcompleted?";
    public static String TODAYACTIVITYINFORMATIONSCHEDULED =  MAINURL + "todayactivityinformationscheduled?";
    public static String CRMTODAYCOUNT = MAINURL + "todatactivitycount?";
    public static String PENDINGCOUNTBYACTIVITY = MAINURL + "pendingcountbyactivity?";
    public static String OVERALLCOUNTBYACTIVITY = MAINURL + "overallcountbyactivitys?";
    public static String FUTUERCOUNTBYACTIVITY = MAINURL + "futurecountbyactivity?";
    public static String TODAYCOUNTBYACTIVITY = MAINURL + "todaycountbyactivity?";
    public static String TASKSTATUSTYPE = MAINURL + "taskstatustypes";


    //Today
    public static String CRMACTIVITYTYPES = MAINURL +"activitytypes";
    public static String SITEWALKINUSERS = MAINURL + "projectwiseusers";

    public static String UPDATEASSIGN =MAINURL + "updateassign?";
    public static String UPDATETASKSTATUS = MAINURL + "updatetaskstatus?";

    //crate lead activity
    public static String SALESUSER =  MAINURL + "salesusers?";
    public static String CRMCRATELEAD = MAINURL +"createlead?";
    //craete lead activity

    //Customer_Info
    public static String CRMSEARCH = MAINURL +"search?";
    public static String CUSTOMERINFO = MAINURL +"customerinformation?";
    //Customer_Info

    public static String DEADLEAD = MAINURL + "deadlead?";

    //AssignSiteWalkins
    public static String ASSIGNWALKINSTO = MAINURL + "assignenquiryforuser";
    //AssignSiteWalkins
    //leads stage
    public static String CRMADDENQUIREYACTIVITYTYPES = MAINURL +"activitytypes";
    public static String CRMADDENQUIREYPRODUCTS =  MAINURL + "sourcetypes?";
    /**
     * Builds the same address as SALESUSER; likewise the activitytypes field that opens this group
     * repeats CRMACTIVITYTYPES.
     */
    public static  String PROJECTSALESUSERS = MAINURL + "salesusers?";
    public static  String PROJECTASSIGNTASK = MAINURL + "assigntask?";
    public static  String CRMSENDEMAIL = MAINURL + "email?";
    public static  String CRMSENDSMS = MAINURL + "sms?";
    public static  String CRMEMAILTEMPLATES = MAINURL + "emailtemplates";
    public static  String CRMSMSTEMPLATES = MAINURL + "smstemplates";
    //leads stage

    //projects stage
    public static  String CRMTASKDISCUSSION = MAINURL + "taskdiscussion?";
    public static  String CRMTASKMANAGERCOUNT = MAINURL + "taskscount?";
    public static  String CRMTASKCOMPLETED = MAINURL + "completed?";
    public static  String CRMTASKUPDATE = MAINURL + "update?";
    public static  String CRMTASKTRACK = MAINURL + "track?";
    public static  String CRMTASKADDCOMMENT = MAINURL + "addcomment?";
    //projects stage

    //Measurement Activity
    public static String MEASUREMENTS_SPINNER = MAINURL + "measurementusers";
    public static String MEASUREMENT_SUBMIT = MAINURL + "measurementacitivty?";
    //Measurement Activity

    //Designing Activity
    public static final String DESIGN_ASSIGN_TO_URL =  MAINURL + "designingusers";
    public static final String DESIGNING_SUBMIT = MAINURL + "designactivity?";
    //Designing Activity

    //Designing Activity
    public static final String THREE_D_DESIGN_URL =  MAINURL + "threedesigners";
    /**
     * The 2D and 3D designs each pair a user-list address with no "?" and a submit address ending
     * in "?" that takes parameters.
     */
    public static final String TWO_D_DESIGN_URL =  MAINURL + "twodesigners";
    public static final String THREE_D_SUBMIT = MAINURL + "threedesignactivity?";
    public static final String TWO_D_SUBMIT = MAINURL + "twodesignactivity?";
    //Designing Activity

    //Site visit
    public static final String SITES_SUBMIT_URL = MAINURL + "addsitevisit?";
    //Site visit

    //for use at dropdown
    public static  String MATERIALREQUESTFORUSERATDROPDOWN =  MAINURL + "foruseatdropdown?";


}
