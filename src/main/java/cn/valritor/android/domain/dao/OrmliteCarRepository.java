/*
 * Repository for car rows that adds queries on the sync_flag, is_delete and is_default columns,
 * plus clearing and reading the default car.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;

import cn.valritor.android.domain.models.CarEntity;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class OrmliteCarRepository extends OrmliteGenericRepository<CarEntity> {

	public OrmliteCarRepository(Context context) throws Throwable {
		super(new DatabaseHelper(context).getCarDao());
	}

	public Iterable<CarEntity> findAllWaitingSync() throws Throwable{
		// Returns cars whose sync_flag equals 1.
		return dao.queryForEq("sync_flag", 1);
	}
	
	public List<CarEntity> findAllCar() throws Throwable{
		// Only rows with is_delete equal to 0; findAll below also returns the others.
		return dao.queryForEq("is_delete", 0);
	}
	
	public List<CarEntity> findAll() throws Throwable{
		return dao.queryForAll();
	}

	/**
	 * SQL errors are rethrown unchecked, so callers see a failed delete.
	 */
	@Override
	public void delete(CarEntity car) {
		try {
			dao.delete(car);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 清除默认车辆的默认状态
	 * @throws Throwable
	 */
	public void clearDefault() throws Throwable{
		// Runs one update for each car with is_default 1, so afterwards no row carries the flag
		// and getDefaultCar returns null.
		Iterator<CarEntity> iterator = dao.queryForEq("is_default", 1).iterator();
		while(iterator.hasNext()){
			CarEntity next = iterator.next();
			next.setDefaultFlag(0);
			dao.update(next);
		}
	}
	
	/**
	 * 获取默认车辆
	 * @return CarEntity
	 * @throws SQLException
	 */
	public CarEntity getDefaultCar() throws SQLException{
		QueryBuilder<CarEntity, Integer> qb = dao.queryBuilder();
		// A default car whose is_delete is not 0 is ignored. When several rows match, the first
		// one the database returns wins.
		qb.where().eq("is_default", 1).and().eq("is_delete", 0);
		return qb.queryForFirst();
	}
	

}
