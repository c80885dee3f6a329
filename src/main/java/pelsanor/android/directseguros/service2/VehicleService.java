package pelsanor.android.directseguros.service2;

import java.util.List;

import pelsanor.android.directseguros.model.Vehicle;

/**
 * Both queries return null, not an empty list, when no vehicle matches.
 */
public interface VehicleService {

	/**
	 * <code>getAll</code> - Consulta todos los vehículos.
	 * @return Una lista de vehículos.
	 */
	List<Vehicle> getAll();

	/**
	 * <code>getDirectInsured</code> - Consulta todos los vehículos asegurador por Direct.
	 * @return Una lista de vehículos.
	 */
	List<Vehicle> getDirectInsured();

}
