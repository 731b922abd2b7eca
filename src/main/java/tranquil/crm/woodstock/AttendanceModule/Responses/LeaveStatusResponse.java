/*
 * Read-only holder for one leave entry: its leavetype, fromdate, todate and no_of_days as strings,
 * plus an int status. Only the status is numeric.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class LeaveStatusResponse {

    private String leavetype;
    private String fromdate;
    private String todate;
    private String no_of_days;
    private int status;

    public String getLeavetype() {
        return leavetype;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getNo_of_days() {
        return no_of_days;
    }

    public int getStatus() {
        return status;
    }

}
