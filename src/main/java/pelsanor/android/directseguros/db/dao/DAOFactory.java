/*
 * Enum with a single constant, so DAOFactory.instance is the one shared factory. Each method
 * builds a new DAO on every call, and getDAORestaurant and getDAOPoi both return a DaoPoiImpl.
 */
package pelsanor.android.directseguros.db.dao;

import android.content.Context;

public enum DAOFactory{

	//SINGLETON
	instance;

	public  DAOVehicles getDAOVehicles(Context pContext){
		return new DAOVehiclesImpl(pContext);
	}

	public  DAORevisions getDAORevisions(Context pContext){
		return new DAORevisionsImpl(pContext);
	}
	
	public  DAOPoi getDAORestaurant(Context pContext){
		return new DaoPoiImpl(pContext);
	}

    public  DAOAlarm getDAOAlarm(Context pContext){
        return new DAOAlarmImpl(pContext);
    }

	public  DAOPoi getDAOPoi(Context pContext){
		return new DaoPoiImpl(pContext);
	}
}
