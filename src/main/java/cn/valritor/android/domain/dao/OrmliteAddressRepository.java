/*
 * Repository for address rows that adds lookups by name and by type to the generic operations.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;

import cn.valritor.android.domain.models.AddressEntity;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class OrmliteAddressRepository extends OrmliteGenericRepository<AddressEntity> {

	public OrmliteAddressRepository(Context context) throws Throwable {
		// Each repository opens its own DatabaseHelper.
		super(new DatabaseHelper(context).getAddressDao());
	}
	
	/**
	 * Exact match on the place name; returns the first hit or null.
	 */
	public AddressEntity findAddress(String name) throws Throwable{
		QueryBuilder<AddressEntity, Integer> qb = dao.queryBuilder();
		qb.where().eq("name", name);
		return dao.queryForFirst(qb.prepare());
	}
	
	public List<AddressEntity> findAddressByType(int type) throws Throwable{
		QueryBuilder<AddressEntity, Integer> qb = dao.queryBuilder();
		qb.where().eq("type", type);
		// Most used first by address_count, ties broken by newer id, at most two rows. Example:
		// counts 5, 5, 3 with ids 1, 4, 2 return ids 4, then 1.
		qb.orderByRaw("address_count desc,id desc").limit(2l);
		return dao.query(qb.prepare());
	}

}
