/*
 * Declares no fields or methods, so an instance holds no data.
 */
package pelsanor.android.directseguros.model.carglass.response;

public class BranchesResponse {
}
