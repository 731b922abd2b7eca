/*
 * Holds one site walk-in as nine strings, set once in the constructor and read through getters,
 * for example by SiteWalkinsAdapter when it binds a row.
 */
package tranquil.crm.woodstock.sitwalkins;

/**
 * One site walk-in row as read from the sitewaklkins reply.
 */
public class SitewalkinHolder {
    private String fullname;
    private String email;
    private String mobile;
    private String projectid;
    private String projectname;
    private String referedby;
    private String date;
    private String visitorid;
    private String remarks;

    /**
     * Every parameter is a String, so passing them in the wrong order compiles and shows up only
     * as misplaced text. The order is fullname, email, mobile, projectid, projectname, referedby,
     * date, visitorid, remarks.
     */
    public SitewalkinHolder(String fullname, String email, String mobile, String projectid, String projectname,
                            String referedby, String date, String visitorid, String remarks) {
        this.fullname = fullname;
        this.email = email;
        this.mobile = mobile;
        this.projectid = projectid;
        this.projectname = projectname;
        this.referedby = referedby;
        this.date = date;
        this.visitorid = visitorid;
        this.remarks = remarks;
    }

    /**
     * Returns fullname as stored; nothing here trims it or checks it for null.
     */
    public String getFullanme() {
        return fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobilenumber() {
        return mobile;
    }

    public String getProjectid() {
        return projectid;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getDate() {
        return date;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public String getRemarks() {
        return remarks;
    }
}
