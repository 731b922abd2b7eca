/*
 * Carries seven future activity counts as strings, each bound to a JSON key through Gson
 * annotations. The SerializedName strings, not the Java names, decide which key fills each field.
 * A field can be renamed safely, but editing a key string changes what is read. Expose has an
 * effect only when the Gson instance is built to exclude unannotated fields; otherwise every field
 * here is mapped either way. The class matches the pending and today count classes field for field
 * and differs only in the key prefix.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FutureMainCountResponse {
   /**
    * Key spelling is not uniform. The measurement, designing and office visit keys have an
    * underscore after "future", while the sale, nego, customer meet and phone call keys run
    * together, so copy each key exactly.
    */
   @Expose
   @SerializedName("future_measurement_count")
   private String future_measurement_count;
   @Expose
   @SerializedName("future_designing_count")
   private String future_designing_count;
   @Expose
   @SerializedName("futuresale_count")
   private String futuresale_count;
   @Expose
   @SerializedName("futurenego_count")
   private String futurenego_count;
   @Expose
   @SerializedName("futurecustomermeet_count")
   private String futurecustomermeet_count;
   @Expose
   @SerializedName("futurephonecall_count")
   private String futurephonecall_count;
   @Expose
   @SerializedName("future_officevisit_count")
   private String future_officevisit_count;


    /**
     * With no no-arg constructor present, Gson can fill the fields without running this one, so a
     * missing key leaves its field null. The argument order is measurement, designing, sale, nego,
     * customer meet, phone call, office visit.
     */
    public FutureMainCountResponse(String future_measurement_count, String future_designing_count, String futuresale_count, String futurenego_count, String futurecustomermeet_count, String futurephonecall_count, String future_officevisit_count) {
        this.future_measurement_count = future_measurement_count;
        this.future_designing_count = future_designing_count;
        this.futuresale_count = futuresale_count;
        this.futurenego_count = futurenego_count;
        this.futurecustomermeet_count = futurecustomermeet_count;
        this.futurephonecall_count = futurephonecall_count;
        this.future_officevisit_count = future_officevisit_count;
    }

    public String getFuture_measurement_count() {
        return future_measurement_count;
    }

    public void setFuture_measurement_count(String future_measurement_count) {
        this.future_measurement_count = future_measurement_count;
    }

    public String getFuture_designing_count() {
        return future_designing_count;
    }

    public void setFuture_designing_count(String future_designing_count) {
        this.future_designing_count = future_designing_count;
    }

    public String getFuturesale_count() {
        return futuresale_count;
    }

    public void setFuturesale_count(String futuresale_count) {
        this.futuresale_count = futuresale_count;
    }

    public String getFuturenego_count() {
        return futurenego_count;
    }

    public void setFuturenego_count(String futurenego_count) {
        this.futurenego_count = futurenego_count;
    }

    public String getFuturecustomermeet_count() {
        return futurecustomermeet_count;
    }

    public void setFuturecustomermeet_count(String futurecustomermeet_count) {
        this.futurecustomermeet_count = futurecustomermeet_count;
    }

    public String getFuturephonecall_count() {
        return futurephonecall_count;
    }

    public void setFuturephonecall_count(String futurephonecall_count) {
        this.futurephonecall_count = futurephonecall_count;
    }

    public String getFuture_officevisit_count() {
        return future_officevisit_count;
    }

    public void setFuture_officevisit_count(String future_officevisit_count) {
        this.future_officevisit_count = future_officevisit_count;
    }
}
