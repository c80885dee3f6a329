/*
 * An interface with no members; implementing it adds only the type.
 */
package pelsanor.android.directseguros.analytics;

public interface AnalyticsKeys
{
}
