/*
 * ORMLite helper for the SQLite database "valritor.db" at version 25. It holds five tables for
 * cars, fees, violations, addresses and users. onCreate builds every table on a fresh install, and
 * onUpgrade patches older schemas with ALTER TABLE steps chosen by the old version. Each DAO
 * getter creates its DAO lazily and caches it until close clears the cache. The repositories in
 * this package each construct their own helper and take one DAO from it.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.valritor.android.domain.models.AddressEntity;
import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.models.ViolationEntity;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@Singleton
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String DATABASE_NAME = "valritor.db";
	/**
	 * onUpgrade's highest check is oldVersion < 25, so the schema it produces matches this
	 * version.
	 */
	private static final int DATABASE_VERSION = 25;
	
	/**
	 * Cached DAOs: null until first requested, and null again after close.
	 */
	private Dao<CarEntity, Integer> carDao = null;
	private Dao<FeeEntity, Integer> feeDao = null;
	private Dao<ViolationEntity, Integer> violationDao = null;
	private Dao<AddressEntity, Integer> addressDao = null;
	private Dao<UserEntity, Integer> userDao = null;
	
	/**
	 * Guice would share one instance when injecting it, but the repositories here call new
	 * directly, so each gets its own helper.
	 */
	@Inject
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, CarEntity.class);
			TableUtils.createTable(connectionSource, FeeEntity.class);
			TableUtils.createTable(connectionSource, ViolationEntity.class);
			TableUtils.createTable(connectionSource, AddressEntity.class);
			TableUtils.createTable(connectionSource, UserEntity.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrowing makes a failed table creation stop the open instead of leaving a partial
			// schema.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			/* 通过改变上面的数据库版本号来达到升级数据库的目的 */
			Log.d("旧的版本号", String.valueOf(oldVersion));
			// The if/else chain runs at most one branch, for old versions 11 to 14; the
			// independent ifs below then add later changes by range. From 11: violations.read,
			// then fees.is_before_or_after, the user table, duty, remaining_oil_rate, the
			// car_infos columns, check_date and remark1.
			if(oldVersion != newVersion && oldVersion == 11){//在原来的11版本中增加了violations的 read 字段
				db.execSQL("ALTER TABLE violations ADD read INT  NULL  DEFAULT 0;");
			}else if(oldVersion != newVersion && oldVersion == 12){//在原来的12版本中重建fees和violations表
				try {
						TableUtils.dropTable(connectionSource,FeeEntity.class, true);
						TableUtils.dropTable(connectionSource,ViolationEntity.class, true);
						TableUtils.createTable(connectionSource, ViolationEntity.class);
						TableUtils.createTable(connectionSource, FeeEntity.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}else if(oldVersion != newVersion && oldVersion == 13){//在原来的13版本的基础上，在address表里面添加一个name字段
				db.execSQL("ALTER TABLE address ADD name VARCHAR  NULL  DEFAULT '';");
			}else if(oldVersion != newVersion && oldVersion == 14){//在14版本中添加是否为上半年下半年属性
				db.execSQL("ALTER TABLE fees ADD  is_before_or_after  INT  DEFAULT 0;");
			}
			if(oldVersion<18)//增加用户信息表
			{
				try {
					// Version 14 gets this column in the branch above and version 12 recreated
					// fees, so both are left out here.
					if (oldVersion < 12 || oldVersion == 13) {
						db.execSQL("ALTER TABLE fees ADD is_before_or_after  INT  DEFAULT 0;");
					}
					
					TableUtils.createTable(connectionSource, UserEntity.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(oldVersion<24 && oldVersion != 12)
			{
				// The fee steps check different version bounds and add separate columns, so their
				// order among themselves does not matter.
				db.execSQL("ALTER TABLE fees ADD duty  VARCHAR  NULL  DEFAULT '';");
			}
			if(oldVersion<20 && oldVersion != 12)
			{
				db.execSQL("ALTER TABLE fees ADD remaining_oil_rate  VARCHAR  NULL  DEFAULT '';");
			}
			if(oldVersion<21){
				// car_infos is never recreated, so these steps apply to every old version below
				// 21.
				db.execSQL("ALTER TABLE car_infos ADD limitation_date VARCHAR  NULL  DEFAULT '';");
				db.execSQL("ALTER TABLE car_infos ADD limitation_flag INT DEFAULT 0;");
			}
			if(oldVersion<23){
				db.execSQL("ALTER TABLE car_infos ADD check_date VARCHAR  NULL  DEFAULT '';");
			}
			if(oldVersion<25 && oldVersion != 12)
			{
				db.execSQL("ALTER TABLE fees ADD  remark1  VARCHAR  NULL  DEFAULT '';");
			}
		} catch (android.database.SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same lazy pattern in each getter: build on the first call, then return the cached DAO until
	 * close.
	 */
	public Dao<CarEntity, Integer> getCarDao() throws SQLException {
		if (carDao == null) {
			carDao = getDao(CarEntity.class);
		}
		return carDao;
	}
	
	public Dao<FeeEntity, Integer> getFeeDao() throws SQLException {
		if (feeDao == null) {
			feeDao = getDao(FeeEntity.class);
		}
		return feeDao;
	}
	
	public Dao<ViolationEntity, Integer> getViolationDao() throws SQLException {
		if(violationDao == null){
			violationDao = getDao(ViolationEntity.class);
		}
		return violationDao;
	}
	
	public Dao<AddressEntity, Integer> getAddressDao() throws SQLException {
		if(addressDao == null){
			addressDao = getDao(AddressEntity.class);
		}
		return addressDao;
	}
	
	public Dao<UserEntity, Integer> getUserDao() throws SQLException{
		if(userDao==null)
		{
			userDao = getDao(UserEntity.class);
		}
		return userDao;
	}
	
	@Override
	public void close() {
		super.close();
		// Clearing the cache makes the getters build fresh DAOs if the helper is used again after
		// closing.
		carDao = null;
		feeDao = null;
		violationDao = null;
		addressDao = null;
		userDao = null;
	}

}
