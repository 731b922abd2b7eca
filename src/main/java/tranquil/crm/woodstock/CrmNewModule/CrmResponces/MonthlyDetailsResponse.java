/*
 * The monthly counterpart to the daily details holder: four strings for calls, meets, sale and
 * performance. They are set by the constructor or setters and read back unchanged through the
 * getters.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class MonthlyDetailsResponse {
    private String monthcalls;
    private String monthmeets;
    private String monthsale;
    private String monthperformance;

    /**
     * The argument order is calls, meets, sale, performance. Because every parameter is a String,
     * a reordered call still compiles, and no value is validated, so null is kept as passed.
     */
    public MonthlyDetailsResponse(String monthcalls, String monthmeets, String monthsale, String monthperformance) {
        this.monthcalls = monthcalls;
        this.monthmeets = monthmeets;
        this.monthsale = monthsale;
        this.monthperformance = monthperformance;
    }

    public String getMonthcalls() {
        return monthcalls;
    }

    public void setMonthcalls(String monthcalls) {
        this.monthcalls = monthcalls;
    }

    public String getMonthmeets() {
        return monthmeets;
    }

    public void setMonthmeets(String monthmeets) {
        this.monthmeets = monthmeets;
    }

    public String getMonthsale() {
        return monthsale;
    }

    public void setMonthsale(String monthsale) {
        this.monthsale = monthsale;
    }

    public String getMonthperformance() {
        return monthperformance;
    }

    public void setMonthperformance(String monthperformance) {
        this.monthperformance = monthperformance;
    }
}
