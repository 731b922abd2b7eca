/*
 * Read-only holder for an employee's account details: name, mobile, email, department and manager.
 * Each is a string returned unchanged by its getter, and there are no setters.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class MyAccountResponse {

    private String emp_name;
    private String emp_mobile;
    private String emp_email;
    private String emp_department;
    private String emp_manager;

    public String getEmp_name() {
        return emp_name;
    }

    public String getEmp_mobile() {
        return emp_mobile;
    }

    public String getEmp_email() {
        return emp_email;
    }

    public String getEmp_department() {
        return emp_department;
    }

    public String getEmp_manager() {
        return emp_manager;
    }

}
