/*
 * Carries one entry of the leavetypes reply: a leave type, its leave count and a leave_id, all
 * strings. The leave_id has the same name as the leave_id query parameter that the applyleave and
 * approved calls send.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class LeaveBalanceResponse {

    private String leavetype;
    private String leaves;
    private String leave_id;

    public String getLeavetype() {
        return leavetype;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    public String getLeaves() {
        return leaves;
    }

    public void setLeaves(String leaves) {
        this.leaves = leaves;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public LeaveBalanceResponse(String leavetype, String leaves, String leave_id) {
        this.leavetype = leavetype;
        this.leaves = leaves;
        this.leave_id = leave_id;
    }
}
