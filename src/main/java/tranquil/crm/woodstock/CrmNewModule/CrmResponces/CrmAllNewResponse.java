/*
 * Read-only holder for one lead row: customer_name, project_name, actvty_dt, customer_id, mobile
 * and email, all strings. CrmAllResponse extends it without adding any fields.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class CrmAllNewResponse {
    private String customer_name, project_name, actvty_dt, customer_id, mobile, email;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getActvty_dt() {
        return actvty_dt;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
