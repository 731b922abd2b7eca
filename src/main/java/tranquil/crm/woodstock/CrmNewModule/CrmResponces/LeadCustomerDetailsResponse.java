/*
 * Read-only holder of five strings for one lead customer: customer_name, mobile, project_namef,
 * activity_date and activity, each returned unchanged by its getter.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class LeadCustomerDetailsResponse {
    private String customer_name, mobile, project_namef, activity_date, activity;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProject_namef() {
        return project_namef;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public String getActivity() {
        return activity;
    }
}
