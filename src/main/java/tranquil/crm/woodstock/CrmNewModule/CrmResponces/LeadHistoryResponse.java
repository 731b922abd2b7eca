/*
 * Read-only holder for one history row: actvty_typ_nm, actvty_dt, project_name and remarks, all
 * strings with getters only.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class LeadHistoryResponse {
    private String actvty_typ_nm, actvty_dt, project_name, remarks;

    public String getActvty_typ_nm() {
        return actvty_typ_nm;
    }

    public String getActvty_dt() {
        return actvty_dt;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRemarks() {
        return remarks;
    }
}
