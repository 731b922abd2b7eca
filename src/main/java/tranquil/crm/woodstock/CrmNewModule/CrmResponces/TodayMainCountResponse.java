/*
 * Maps today's seven per-activity counts from JSON into string fields, one Gson SerializedName key
 * per field, with a getter and setter for each. The key strings, not the Java names, decide what
 * is matched, so renaming a field is harmless but editing a key breaks the mapping. Expose matters
 * only if the Gson instance excludes unannotated fields; otherwise every field is mapped either
 * way. Its shape matches the pending and future count classes, which differ only in the key
 * prefix.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson target for today's counts. Values stay as text: numbers arrive as their string form, and
 * missing keys give null, so parse and null-check before arithmetic.
 */
public class TodayMainCountResponse {
    /**
     * The measurement, designing and office visit keys have an underscore after "today", while the
     * sale, nego, customer meet and phone call keys are run together. Copy each key exactly when
     * adding or editing one.
     */
    @Expose
    @SerializedName("today_measurement_count")
    private String today_measurement_count;
    @Expose
    @SerializedName("today_designing_count")
    private String today_designing_count;
    @Expose
    @SerializedName("todaysale_count")
    private String todaysale_count;
    @Expose
    @SerializedName("todaynego_count")
    private String todaynego_count;
    @Expose
    @SerializedName("todaycustomermeet_count")
    private String todaycustomermeet_count;
    @Expose
    @SerializedName("todayphonecall_count")
    private String todayphonecall_count;

    @Expose
    @SerializedName("today_officevisit_count")
    private String today_officevisit_count;

    /**
     * With no no-arg constructor, Gson can allocate the object and set fields directly, skipping
     * this constructor. Direct callers pass measurement, designing, sale, nego, customer meet,
     * phone call, office visit in that order; all are Strings, so a swap still compiles.
     */
    public TodayMainCountResponse(String today_measurement_count, String today_designing_count, String todaysale_count, String todaynego_count, String todaycustomermeet_count, String todayphonecall_count, String today_officevisit_count) {
        this.today_measurement_count = today_measurement_count;
        this.today_designing_count = today_designing_count;
        this.todaysale_count = todaysale_count;
        this.todaynego_count = todaynego_count;
        this.todaycustomermeet_count = todaycustomermeet_count;
        this.todayphonecall_count = todayphonecall_count;
        this.today_officevisit_count = today_officevisit_count;
    }

    public String getToday_measurement_count() {
        return today_measurement_count;
    }

    public void setToday_measurement_count(String today_measurement_count) {
        this.today_measurement_count = today_measurement_count;
    }

    public String getToday_designing_count() {
        return today_designing_count;
    }

    public void setToday_designing_count(String today_designing_count) {
        this.today_designing_count = today_designing_count;
    }

    public String getTodaysale_count() {
        return todaysale_count;
    }

    public void setTodaysale_count(String todaysale_count) {
        this.todaysale_count = todaysale_count;
    }

    public String getTodaynego_count() {
        return todaynego_count;
    }

    public void setTodaynego_count(String todaynego_count) {
        this.todaynego_count = todaynego_count;
    }

    public String getTodaycustomermeet_count() {
        return todaycustomermeet_count;
    }

    public void setTodaycustomermeet_count(String todaycustomermeet_count) {
        this.todaycustomermeet_count = todaycustomermeet_count;
    }

    public String getTodayphonecall_count() {
        return todayphonecall_count;
    }

    public void setTodayphonecall_count(String todayphonecall_count) {
        this.todayphonecall_count = todayphonecall_count;
    }

    public String getToday_officevisit_count() {
        return today_officevisit_count;
    }

    public void setToday_officevisit_count(String today_officevisit_count) {
        this.today_officevisit_count = today_officevisit_count;
    }
}
