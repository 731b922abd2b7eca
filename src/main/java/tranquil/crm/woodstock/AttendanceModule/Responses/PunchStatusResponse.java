/*
 * Read-only holder for one punch record: punch_date, punch_intime, punch_outtime and
 * punchout_date. All are strings as received, returned by getters only.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class PunchStatusResponse {

    private String punch_date;
    private String punch_intime;
    private String punch_outtime;
    private String punchout_date;

    public String getPunch_date() {
        return punch_date;
    }

    public String getPunch_intime() {
        return punch_intime;
    }

    public String getPunch_outtime() {
        return punch_outtime;
    }

    public String getPunchout_date() {
        return punchout_date;
    }

}
