/*
 * Holds one history entry as six strings for CustInfoAdapter, which reads five of them through
 * getters.
 */
package tranquil.crm.woodstock.overallactivity;

/**
 * One row of a customer's activity history.
 */
public class CustInfoHolder {
    private String actvty_typ_nm, project_name, actvty_dt, autoinc_id, remarks, actvty_is_cmpltd;

    /**
     * All parameters are strings, so a swapped order still compiles. The order is type name,
     * project, date, autoinc_id, remarks, then the completion flag.
     */
    public CustInfoHolder(String actvty_typ_nm, String project_name, String actvty_dt, String autoinc_id, String remarks, String actvty_is_cmpltd) {
        this.actvty_typ_nm = actvty_typ_nm;
        this.project_name = project_name;
        this.actvty_dt = actvty_dt;
        this.autoinc_id = autoinc_id;
        this.remarks = remarks;
        this.actvty_is_cmpltd = actvty_is_cmpltd;
    }

    public String getActtypename() {
        return actvty_typ_nm;
    }

    public String getProjectname() {
        return project_name;
    }

    public String getActdate() {
        return actvty_dt;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIscompleted() {
        return actvty_is_cmpltd;
    }
}
