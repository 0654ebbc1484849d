/*
 * Base repository that implements IRepository by passing each call to the ORMLite DAO its subclass
 * supplies.
 */
package cn.valritor.android.domain.dao;

import cn.valritor.android.domain.api.IEntity;
import cn.valritor.android.domain.api.IRepository;

import com.j256.ormlite.dao.Dao;

public class OrmliteGenericRepository<TEntity extends IEntity> implements IRepository<TEntity> {

	protected Dao<TEntity, Integer> dao = null;

	protected OrmliteGenericRepository(Dao<TEntity, Integer> dao) throws Throwable {
		this.dao = dao;
	}

	@Override
	public TEntity getById(long id) throws Throwable {
		// The long id is narrowed to int to match the DAO's Integer key, so ids above
		// Integer.MAX_VALUE wrap.
		return dao.queryForId((int)id);
	}

	@Override
	public Iterable<TEntity> find() throws Throwable {
		return dao.queryForAll();
	}

	@Override
	public void save(TEntity entity) throws Throwable {
		// Inserts when no row with the entity's id exists, and otherwise updates that row.
		dao.createOrUpdate(entity);
	}

	@Override
	public void delete(TEntity entity) throws Throwable {
		dao.delete(entity);
	}
}
