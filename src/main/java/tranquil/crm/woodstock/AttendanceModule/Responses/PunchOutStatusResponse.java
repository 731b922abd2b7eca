/*
 * Punch-out reply row: PunchRequest clears the stored punch when status is "1" and toasts texmsg.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class PunchOutStatusResponse {

    private String status;
    private String texmsg;

    public String getStatus() {
        return status;
    }

    public String getTexmsg() {
        return texmsg;
    }

}
