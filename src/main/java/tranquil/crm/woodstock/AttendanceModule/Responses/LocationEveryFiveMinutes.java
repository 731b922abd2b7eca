/*
 * Holds one entry of the employeetrack reply returned after a location upload: a message string
 * and an error_text string, each with a getter, a setter and a constructor slot.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class LocationEveryFiveMinutes {

        private String msg;
        private String error_text;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError_text() {
        return error_text;
    }

    public void setError_text(String error_text) {
        this.error_text = error_text;
    }

    public LocationEveryFiveMinutes(String msg, String error_text) {
        this.msg = msg;
        this.error_text = error_text;
    }



}
