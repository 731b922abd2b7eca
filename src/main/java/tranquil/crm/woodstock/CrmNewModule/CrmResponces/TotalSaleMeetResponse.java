/*
 * Pairs a total sale figure with a total meet figure, both strings kept exactly as given.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class TotalSaleMeetResponse {
    private String totalsale;
    private String totalmeet;

    /**
     * The first argument is the sale total and the second is the meet total. Both are Strings, so
     * swapping them still compiles.
     */
    public TotalSaleMeetResponse(String totalsale, String totalmeet) {
        this.totalsale = totalsale;
        this.totalmeet = totalmeet;
    }

    public String getTotalsale() {
        return totalsale;
    }

    public void setTotalsale(String totalsale) {
        this.totalsale = totalsale;
    }

    public String getTotalmeet() {
        return totalmeet;
    }

    public void setTotalmeet(String totalmeet) {
        this.totalmeet = totalmeet;
    }
}
