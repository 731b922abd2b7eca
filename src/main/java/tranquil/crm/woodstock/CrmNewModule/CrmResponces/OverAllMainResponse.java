/*
 * Holds seven overall counts as strings: measurement, designing, sale, nego, customer meet, phone
 * call and office visit. They are set by the constructor or setters and returned unchanged by the
 * getters. Unlike the pending, today and future count classes, it carries no Gson annotations. If
 * Gson maps it, the field names are the JSON keys, so renaming a field silently changes what is
 * read. The constructor comes after the accessors but takes the same seven values.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class OverAllMainResponse {
    private String overall_measurement_count;
    private String overall_designing_count;
    /**
     * Four names end in "_counts", while the measurement, designing and office visit names end in
     * "_count". Keep each spelling as it stands, since without SerializedName it is also the key.
     */
    private String overallsale_counts;
    private String overallnego_counts;
    private String overallcustomermeet_counts;
    private String overallphonecall_counts;
    private String overall_officevisit_count;

    public String getOverall_measurement_count() {
        return overall_measurement_count;
    }

    public void setOverall_measurement_count(String overall_measurement_count) {
        this.overall_measurement_count = overall_measurement_count;
    }

    public String getOverall_designing_count() {
        return overall_designing_count;
    }

    public void setOverall_designing_count(String overall_designing_count) {
        this.overall_designing_count = overall_designing_count;
    }

    public String getOverallsale_counts() {
        return overallsale_counts;
    }

    public void setOverallsale_counts(String overallsale_counts) {
        this.overallsale_counts = overallsale_counts;
    }

    public String getOverallnego_counts() {
        return overallnego_counts;
    }

    public void setOverallnego_counts(String overallnego_counts) {
        this.overallnego_counts = overallnego_counts;
    }

    public String getOverallcustomermeet_counts() {
        return overallcustomermeet_counts;
    }

    public void setOverallcustomermeet_counts(String overallcustomermeet_counts) {
        this.overallcustomermeet_counts = overallcustomermeet_counts;
    }

    public String getOverallphonecall_counts() {
        return overallphonecall_counts;
    }

    public void setOverallphonecall_counts(String overallphonecall_counts) {
        this.overallphonecall_counts = overallphonecall_counts;
    }

    public String getOverall_officevisit_count() {
        return overall_officevisit_count;
    }

    public void setOverall_officevisit_count(String overall_officevisit_count) {
        this.overall_officevisit_count = overall_officevisit_count;
    }

    /**
     * Arguments run measurement, designing, sale, nego, customer meet, phone call, office visit,
     * matching the field order. All are Strings, so a swap compiles unnoticed.
     */
    public OverAllMainResponse(String overall_measurement_count, String overall_designing_count, String overallsale_counts, String overallnego_counts, String overallcustomermeet_counts, String overallphonecall_counts, String overall_officevisit_count) {
        this.overall_measurement_count = overall_measurement_count;
        this.overall_designing_count = overall_designing_count;
        this.overallsale_counts = overallsale_counts;
        this.overallnego_counts = overallnego_counts;
        this.overallcustomermeet_counts = overallcustomermeet_counts;
        this.overallphonecall_counts = overallphonecall_counts;
        this.overall_officevisit_count = overall_officevisit_count;
    }
}
