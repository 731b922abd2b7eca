/*
 * Carries one entry of the prevcurmonths reply, a call that takes no parameters: the current and
 * previous month as strings exactly as sent, each with a getter and setter.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class MonthResponses {

   private String currentmonth;
   private String prevmonth;

    public String getCurrentmonth() {
        return currentmonth;
    }

    public void setCurrentmonth(String currentmonth) {
        this.currentmonth = currentmonth;
    }

    public String getPrevmonth() {
        return prevmonth;
    }

    public void setPrevmonth(String prevmonth) {
        this.prevmonth = prevmonth;
    }

    public MonthResponses(String currentmonth, String prevmonth) {
        this.currentmonth = currentmonth;
        this.prevmonth = prevmonth;
    }
}
