/*
 * Wraps a single sale value string, passed to the constructor and returned unchanged by the
 * getter.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class TotalBusinessResponse {
    private String salevalue;

    public TotalBusinessResponse(String salevalue) {
        this.salevalue = salevalue;
    }

    public String getSalevalue() {
        return salevalue;
    }

    public void setSalevalue(String salevalue) {
        this.salevalue = salevalue;
    }
}
