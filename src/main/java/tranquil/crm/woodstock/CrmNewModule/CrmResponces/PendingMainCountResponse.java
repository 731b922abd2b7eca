/*
 * Carries seven pending activity counts as strings, each bound to a JSON key by Gson annotations
 * and exposed through a getter and setter. The SerializedName strings fix the wire keys, so Java
 * renames are safe but editing a key breaks the match. Expose changes nothing unless the Gson
 * instance is built to exclude unannotated fields. No value is parsed, so callers receive the raw
 * text, or null for an absent key. The field set mirrors the today and future count classes, with
 * only the key prefix differing.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingMainCountResponse {
    /**
     * The measurement, designing and office visit keys put an underscore after "pending"; the
     * sale, nego, customer meet and phone call keys do not. Match each key exactly.
     */
    @Expose
    @SerializedName("pending_measurement_count")
    private String pending_measurement_count;
    @Expose
    @SerializedName("pending_designing_count")
    private String pending_designing_count;
    @Expose
    @SerializedName("pendingsale_count")
    private String pendingsale_count;
    @Expose
    @SerializedName("pendingnego_count")
    private String pendingnego_count;
    @Expose
    @SerializedName("pendingcustomermeet_count")
    private String pendingcustomermeet_count;
    @Expose
    @SerializedName("pendingphonecall_count")
    private String pendingphonecall_count;
    @Expose
    @SerializedName("pending_officevisit_count")
    private String pending_officevisit_count;

    /**
     * Gson can populate the fields without calling this constructor, since no no-arg constructor
     * exists, so a key missing from the JSON yields null here. The argument order is measurement,
     * designing, sale, nego, customer meet, phone call, office visit.
     */
    public PendingMainCountResponse(String pending_measurement_count, String pending_designing_count, String pendingsale_count, String pendingnego_count, String pendingcustomermeet_count, String pendingphonecall_count, String pending_officevisit_count) {
        this.pending_measurement_count = pending_measurement_count;
        this.pending_designing_count = pending_designing_count;
        this.pendingsale_count = pendingsale_count;
        this.pendingnego_count = pendingnego_count;
        this.pendingcustomermeet_count = pendingcustomermeet_count;
        this.pendingphonecall_count = pendingphonecall_count;
        this.pending_officevisit_count = pending_officevisit_count;
    }

    public String getPending_measurement_count() {
        return pending_measurement_count;
    }

    public void setPending_measurement_count(String pending_measurement_count) {
        this.pending_measurement_count = pending_measurement_count;
    }

    public String getPending_designing_count() {
        return pending_designing_count;
    }

    public void setPending_designing_count(String pending_designing_count) {
        this.pending_designing_count = pending_designing_count;
    }

    public String getPendingsale_count() {
        return pendingsale_count;
    }

    public void setPendingsale_count(String pendingsale_count) {
        this.pendingsale_count = pendingsale_count;
    }

    public String getPendingnego_count() {
        return pendingnego_count;
    }

    public void setPendingnego_count(String pendingnego_count) {
        this.pendingnego_count = pendingnego_count;
    }

    public String getPendingcustomermeet_count() {
        return pendingcustomermeet_count;
    }

    public void setPendingcustomermeet_count(String pendingcustomermeet_count) {
        this.pendingcustomermeet_count = pendingcustomermeet_count;
    }

    public String getPendingphonecall_count() {
        return pendingphonecall_count;
    }

    public void setPendingphonecall_count(String pendingphonecall_count) {
        this.pendingphonecall_count = pendingphonecall_count;
    }

    public String getPending_officevisit_count() {
        return pending_officevisit_count;
    }

    public void setPending_officevisit_count(String pending_officevisit_count) {
        this.pending_officevisit_count = pending_officevisit_count;
    }
}
