/*
 * Read-only holder exposing one approved string through its getter.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class CoResponse {

    private String approved;

    public String getApproved() {
        return approved;
    }

}
