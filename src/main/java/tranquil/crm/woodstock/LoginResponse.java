package tranquil.crm.woodstock;

/**
 * One element of the login reply; Gson fills the fields from the JSON keys of the same names.
 */
public class LoginResponse {
    private String status;
    private String user_id;
    private String user_email;
    private String mobile;
    private String user_name;
    private String user_type;
    private String profile_pic;

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
