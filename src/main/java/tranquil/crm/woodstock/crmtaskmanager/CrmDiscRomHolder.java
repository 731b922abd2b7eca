package tranquil.crm.woodstock.crmtaskmanager;

/**
 * One post of a task discussion, from the JSON keys created_by (twice), created_date, task_posts,
 * tp_id and task_id.
 */
public class CrmDiscRomHolder {
    private String apic, createdby, createddate, taskposts, tpid, taskid;

    public CrmDiscRomHolder(String apic, String createdby, String createddate, String taskposts, String tpid, String taskid) {
        this.apic = apic;
        this.createdby = createdby;
        this.createddate = createddate;
        this.taskposts = taskposts;
        this.tpid = tpid;
        this.taskid = taskid;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getCreateddate() {
        return createddate;
    }

    public String getTaskposts() {
        return taskposts;
    }
}
