/*
 * Holds five strings for one record: full name, mobile number, project id, visitor id and email.
 * The constructor sets all five together, and each has its own getter and setter; the fields are
 * also public.
 */
package tranquil.crm.woodstock.crmtaskmanager;

public class WalkinHolders {

    public String fullname, mobile, project_id, visitor_id, email;

    /**
     * Arguments are all strings, so swapping any two still compiles; keep callers in this order.
     */
    public WalkinHolders(String fullname, String mobile, String project_id, String visitor_id, String email) {
        this.fullname = fullname;
        this.mobile = mobile;
        this.project_id = project_id;
        this.visitor_id = visitor_id;
        this.email = email;
    }

    public void setFullName(String fullname) {
        this.fullname = fullname;
    }

    public String getFullName() {
        return fullname;
    }

    /**
     * Accessor names differ from field names, e.g. getMobileNo reads mobile and getEmailId reads
     * email.
     */
    public void setMobileNo(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileNo() {
        return mobile;
    }

    public void setProjectId(String project_id) {
        this.project_id = project_id;
    }

    public String getProjectId() {
        return project_id;
    }

    public void setVisitorId(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitorId() {
        return visitor_id;
    }

    public void setEmailId(String email) {
        this.email = email;
    }

    public String getEmailId() {
        return email;
    }



}
