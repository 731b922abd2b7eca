/*
 * Read-only holder for one attendance row: punch_date, punchout_date and workinghrs, all strings
 * returned unchanged by getters.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class MyAttendanceResponse {

    private String punch_date;
    private String punchout_date;
    private String workinghrs;

    public String getPunch_date() {
        return punch_date;
    }

    public String getPunchout_date() {
        return punchout_date;
    }

    public String getWorkinghrs() {
        return workinghrs;
    }

}
