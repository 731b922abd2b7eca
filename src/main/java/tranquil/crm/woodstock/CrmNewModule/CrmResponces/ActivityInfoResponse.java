/*
 * Read-only holder of five strings from one row: actvty_typ_nm, actvty_dt, autoinc_id,
 * actvty_typ_id and project_visited, each returned unchanged by its getter.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class ActivityInfoResponse {
    private String actvty_typ_nm, actvty_dt, autoinc_id, actvty_typ_id, project_visited;

    public String getActvty_typ_nm() {
        return actvty_typ_nm;
    }

    public String getActvty_dt() {
        return actvty_dt;
    }

    public String getAutoinc_id() {
        return autoinc_id;
    }

    public String getActvty_typ_id() {
        return actvty_typ_id;
    }

    public String getProject_visited() {
        return project_visited;
    }
}
