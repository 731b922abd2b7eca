/*
 * Punch-in reply row read by PunchRequest: status "1" counts as success, texmsg is toasted, and
 * timeinid is stored.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class PunchInStatusResponse {

    private String status;
    private String texmsg;
    private String timeinid;

    public String getStatus() {
        return status;
    }

    public String getTexmsg() {
        return texmsg;
    }

    public String getTimeinid() {
        return timeinid;
    }

}
