package tranquil.crm.woodstock.crmtaskmanager;

/**
 * One task row of the track, update and completed lists, in the order of the JSON keys
 * project_name, flat_number, task_id, task_name, created_by, assigned_to, priority, status,
 * status_id, due_date.
 */
public class CRMTaskTrackHolder {
    private String projname, flatnumber, taskid, taskname, createdby, assignto, prority, status, statusid, duedate;

    public CRMTaskTrackHolder(String projname, String flatnumber, String taskid, String taskname, String createdby, String assignto, String prority, String status, String statusid, String duedate) {
        this.projname = projname;
        this.flatnumber = flatnumber;
        this.taskid = taskid;
        this.taskname = taskname;
        this.createdby = createdby;
        this.assignto = assignto;
        this.prority = prority;
        this.status = status;
        this.statusid = statusid;
        this.duedate = duedate;
    }

    public String getFlatnumber() {
        return flatnumber;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getAsiignto() {
        return assignto;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusid() {
        return statusid;
    }

    public String getDuedate() {
        return duedate;
    }
}
