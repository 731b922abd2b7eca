package tranquil.crm.woodstock.CrmNewModule.CrmResponces;

/**
 * A lead row (the same JSON fields as CrmAllNewResponse), as the older list adapters name it.
 */
public class CrmAllResponse extends CrmAllNewResponse {
}
