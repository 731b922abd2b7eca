/*
 * Carries one row of the paystatement reply for the current month: working days, working hours,
 * hours worked and salary eligibility. Each value stays a string as received, with a getter and
 * setter apiece and a constructor that sets all four.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class CurrentMonthResponse {

    /**
     * No parsing or null checks happen here, so callers must convert the counts themselves.
     */
    private String workingdays;
    private String workinghrs;
    private String workedhrs;
    private String salaryEligible;

    public String getWorkingdays() {
        return workingdays;
    }

    public void setWorkingdays(String workingdays) {
        this.workingdays = workingdays;
    }

    public String getWorkinghrs() {
        return workinghrs;
    }

    public void setWorkinghrs(String workinghrs) {
        this.workinghrs = workinghrs;
    }

    public String getWorkedhrs() {
        return workedhrs;
    }

    public void setWorkedhrs(String workedhrs) {
        this.workedhrs = workedhrs;
    }

    public String getSalaryEligible() {
        return salaryEligible;
    }

    public void setSalaryEligible(String salaryEligible) {
        this.salaryEligible = salaryEligible;
    }

    public CurrentMonthResponse(String workingdays, String workinghrs, String workedhrs, String salaryEligible) {
        this.workingdays = workingdays;
        this.workinghrs = workinghrs;
        this.workedhrs = workedhrs;
        this.salaryEligible = salaryEligible;
    }
}
