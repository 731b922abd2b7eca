/*
 * Holds one day's calls, meets, sale and performance figures as four strings. They are set by the
 * constructor or setters and returned unchanged by the getters, with no parsing or checks.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class DailyDetailsResponse {
    private String daycalls;
    private String daymeets;
    private String daysale;
    private String dayperformance;

    /**
     * The order is calls, meets, sale, performance. Every parameter is a String, so a swapped call
     * still compiles, and a null argument is stored as given.
     */
    public DailyDetailsResponse(String daycalls, String daymeets, String daysale, String dayperformance) {
        this.daycalls = daycalls;
        this.daymeets = daymeets;
        this.daysale = daysale;
        this.dayperformance = dayperformance;
    }

    public String getDaycalls() {
        return daycalls;
    }

    public void setDaycalls(String daycalls) {
        this.daycalls = daycalls;
    }

    public String getDaymeets() {
        return daymeets;
    }

    public void setDaymeets(String daymeets) {
        this.daymeets = daymeets;
    }

    public String getDaysale() {
        return daysale;
    }

    public void setDaysale(String daysale) {
        this.daysale = daysale;
    }

    public String getDayperformance() {
        return dayperformance;
    }

    public void setDayperformance(String dayperformance) {
        this.dayperformance = dayperformance;
    }
}
