/*
 * One site-visit row shown by SiteVisitSearchActivity's adapter. Its person name, contact number,
 * project name, location and date each go into their own text view.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class SearchResponse {

    private String person_name;
    private String contact_number;
    private String project_name;
    private String location;
    private String date;

    public String getPerson_name() {
        return person_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getLocation() {
        return location;
    }

    public String getDate() {
        return date;
    }

}
