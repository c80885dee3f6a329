package pelsanor.android.directseguros.db.dao;

/**
 * Marks the classes of the older data layer (helpers and data sources); it declares nothing.
 */
public interface DAO {
}
