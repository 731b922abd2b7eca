/*
 * Read-only holder exposing one approved string; it has no setter.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class ApprovedResponse {

    private String approved;

    public String getApproved() {
        return approved;
    }

}
