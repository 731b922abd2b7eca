/*
 * Mutable holder for one message template: an id, a title shown in the email and SMS template
 * lists, and a body.
 */
package tranquil.crm.woodstock.TempletsFolder;

public class TempleteResponse {
    private String template_id;
    private String template_title;
    private String template_struc;

    /**
     * Stores the three values exactly as passed.
     */
    public TempleteResponse(String template_id, String template_title, String template_struc) {
        this.template_id = template_id;
        this.template_title = template_title;
        this.template_struc = template_struc;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    /**
     * The template body; the adapters copy it into the compose screen's message field when its row
     * is picked.
     */
    public String getTemplate_struc() {
        return template_struc;
    }

    public void setTemplate_struc(String template_struc) {
        this.template_struc = template_struc;
    }
}
