/*
 * Bundles one employee's name, profile picture value and performance figures, all as strings. The
 * figures form three groups: daily calls, meets, sale and performance; monthly calls, meets, sale
 * and performance; and totals for sale, meet and sale value. Values pass through the constructor
 * and setters unchanged and come back from the getters as stored, with no parsing. The class has
 * no Gson annotations, so if Gson maps it, the field names themselves are the JSON keys, and
 * renaming a field changes what is read.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class NewCrmAllPerformenceResponse {
    /**
     * Several fields share each declaration. The daily performance field is named dayperformance,
     * without the "master" part its neighbours carry, and its getter and setter follow that name.
     */
    private String employee_name,daymastercalls,daymastermeets,daymastersale,dayperformance;
    private String monthmastercalls,monthmastermeets,monthmastersale,monthmasterperformance;
    /**
     * totalmastersale and totalmastersalevalue are separate fields with separate arguments and
     * accessors, so setting one leaves the other unchanged.
     */
    private String totalmastersale,totalmastermeet,totalmastersalevalue,profile_pic;

    /**
     * Takes thirteen String parameters: name, the four daily figures, the four monthly figures,
     * the three totals, then profile_pic. The compiler cannot catch a swap, so every call must
     * follow this order.
     */
    public NewCrmAllPerformenceResponse(String employee_name, String daymastercalls, String daymastermeets, String daymastersale, String dayperformance, String monthmastercalls, String monthmastermeets, String monthmastersale, String monthmasterperformance, String totalmastersale, String totalmastermeet, String totalmastersalevalue, String profile_pic) {
        this.employee_name = employee_name;
        this.daymastercalls = daymastercalls;
        this.daymastermeets = daymastermeets;
        this.daymastersale = daymastersale;
        this.dayperformance = dayperformance;
        this.monthmastercalls = monthmastercalls;
        this.monthmastermeets = monthmastermeets;
        this.monthmastersale = monthmastersale;
        this.monthmasterperformance = monthmasterperformance;
        this.totalmastersale = totalmastersale;
        this.totalmastermeet = totalmastermeet;
        this.totalmastersalevalue = totalmastersalevalue;
        this.profile_pic = profile_pic;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getDaymastercalls() {
        return daymastercalls;
    }

    public void setDaymastercalls(String daymastercalls) {
        this.daymastercalls = daymastercalls;
    }

    public String getDaymastermeets() {
        return daymastermeets;
    }

    public void setDaymastermeets(String daymastermeets) {
        this.daymastermeets = daymastermeets;
    }

    public String getDaymastersale() {
        return daymastersale;
    }

    public void setDaymastersale(String daymastersale) {
        this.daymastersale = daymastersale;
    }

    public String getDayperformance() {
        return dayperformance;
    }

    public void setDayperformance(String dayperformance) {
        this.dayperformance = dayperformance;
    }

    public String getMonthmastercalls() {
        return monthmastercalls;
    }

    public void setMonthmastercalls(String monthmastercalls) {
        this.monthmastercalls = monthmastercalls;
    }

    public String getMonthmastermeets() {
        return monthmastermeets;
    }

    public void setMonthmastermeets(String monthmastermeets) {
        this.monthmastermeets = monthmastermeets;
    }

    public String getMonthmastersale() {
        return monthmastersale;
    }

    public void setMonthmastersale(String monthmastersale) {
        this.monthmastersale = monthmastersale;
    }

    public String getMonthmasterperformance() {
        return monthmasterperformance;
    }

    public void setMonthmasterperformance(String monthmasterperformance) {
        this.monthmasterperformance = monthmasterperformance;
    }

    public String getTotalmastersale() {
        return totalmastersale;
    }

    public void setTotalmastersale(String totalmastersale) {
        this.totalmastersale = totalmastersale;
    }

    public String getTotalmastermeet() {
        return totalmastermeet;
    }

    public void setTotalmastermeet(String totalmastermeet) {
        this.totalmastermeet = totalmastermeet;
    }

    public String getTotalmastersalevalue() {
        return totalmastersalevalue;
    }

    public void setTotalmastersalevalue(String totalmastersalevalue) {
        this.totalmastersalevalue = totalmastersalevalue;
    }

    /**
     * Returns the stored value exactly as given. Nothing here checks that it refers to an existing
     * picture.
     */
    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
