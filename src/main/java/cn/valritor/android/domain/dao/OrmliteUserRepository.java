/*
 * Repository for user rows that treats the first stored user as the default one.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;

import cn.valritor.android.domain.models.UserEntity;

import java.sql.SQLException;
import java.util.List;

public class OrmliteUserRepository extends OrmliteGenericRepository<UserEntity> {

	public OrmliteUserRepository(Context context) throws Throwable {
		super(new DatabaseHelper(context).getUserDao());
	}
	
	/**
	 * Returns the first row from queryForAll. If the table is empty, it inserts and returns a
	 * blank UserEntity, or returns null if that insert fails. A failed read is printed and handled
	 * like an empty table, so it also leads to an insert.
	 */
	public UserEntity getDefaultUser(){
		List<UserEntity> users = null;
		try {
			users = dao.queryForAll();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		UserEntity ue;
		if(users != null && users.size() > 0){
			ue = users.get(0);
		}else{
			ue = new UserEntity();
			try {
				dao.create(ue);
			} catch (SQLException e) {
				ue = null;
			}
		}
		return ue;
	}

}
