/*
 * Declares a single private status string and nothing else.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class PasswordResponse {

    private String status;

}
