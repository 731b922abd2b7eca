/*
 * Pairs an int icon with a name string in public, mutable fields.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

public class DataModel {
    public int icon;
    public String name;

    public DataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
