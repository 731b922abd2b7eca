/*
 * Immutable carrier for one lead's six strings, all set by the constructor in its parameter order;
 * the getters return name, activity date, id and project exactly as passed, with no parsing or
 * null checks.
 */
package tranquil.crm.woodstock.overallactivity;

/**
 * One lead row of the CRM activity lists: customer, activity date and project.
 */
public class CRMactivityHolder {
    private String customer_name, actvty_dt, customer_id, mobile, email, project_name;

    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently mislabels
     * the row.
     */
    public CRMactivityHolder(String customer_name, String actvty_dt, String customer_id, String mobile, String email, String project_name) {
        this.customer_name = customer_name;
        this.actvty_dt = actvty_dt;
        this.customer_id = customer_id;
        this.mobile = mobile;
        this.email = email;
        this.project_name = project_name;
    }

    public String getCustname() {
        return customer_name;
    }

    public String getActdate() {
        return actvty_dt;
    }

    public String getCustid() {
        return customer_id;
    }

    public String getProjectname() {
        return project_name;
    }
}
