/*
 * Declares a single private string field named approved, and nothing else.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class ClResponse {

    private String approved;

}
