/*
 * Groups five summary counts as strings, each bound by Gson annotations to a JSON key of the same
 * name: a plain count plus today, pending, future and overall totals. No value is parsed, so
 * callers get exactly the text the JSON held, or null where a key was absent.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainCountsResponse {

    /**
     * The bare count sits beside the four scoped totals. Nothing in this class ties it to their
     * sum.
     */
    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("today_count")
    private String today_count;
    @Expose
    @SerializedName("pending_count")
    private String pending_count;
    @Expose
    @SerializedName("future_count")
    private String future_count;
    @Expose
    @SerializedName("overall_count")
    private String overall_count;
    /**
     * Takes the five values by position: count, today, pending, future, overall. All are Strings,
     * so a swapped pair compiles without warning.
     */
    public MainCountsResponse(String count, String today_count, String pending_count, String future_count, String overall_count) {
        this.count = count;
        this.today_count = today_count;
        this.pending_count = pending_count;
        this.future_count = future_count;
        this.overall_count = overall_count;

    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getToday_count() {
        return today_count;
    }

    public void setToday_count(String today_count) {
        this.today_count = today_count;
    }

    public String getPending_count() {
        return pending_count;
    }

    public void setPending_count(String pending_count) {
        this.pending_count = pending_count;
    }

    public String getFuture_count() {
        return future_count;
    }

    public void setFuture_count(String future_count) {
        this.future_count = future_count;
    }

    public String getOverall_count() {
        return overall_count;
    }

    public void setOverall_count(String overall_count) {
        this.overall_count = overall_count;
    }
}
