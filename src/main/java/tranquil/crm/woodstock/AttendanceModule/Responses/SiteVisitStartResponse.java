/*
 * Declares an empty type with no fields or methods.
 */
package tranquil.crm.woodstock.AttendanceModule.Responses;

public class SiteVisitStartResponse {
}
