/*
 * Read-only holder for a holiday's name, day and date, all kept as unparsed strings and returned
 * by getters.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class HolidayResponse {

    private String holidayname;
    private String holidayday;
    private String holidaydate;

    public String getHolidayname() {
        return holidayname;
    }

    public String getHolidayday() {
        return holidayday;
    }

    public String getHolidaydate() {
        return holidaydate;
    }

}
