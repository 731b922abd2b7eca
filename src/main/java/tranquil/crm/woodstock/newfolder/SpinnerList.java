package tranquil.crm.woodstock.newfolder;

/**
 * One spinner entry, shown by CustomSpinnerAdapter through its name.
 */
public class SpinnerList {
    private String name;

    public String getName() {
        return name;
    }
}
