/*
 * Repository for violation rows with per-car lookups and a per-car total of fines, points and
 * count.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;

import cn.valritor.android.domain.models.ViolationEntity;
import cn.valritor.android.models.TotalViolation;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class OrmliteViolationRepository extends OrmliteGenericRepository<ViolationEntity>{

	public OrmliteViolationRepository(Context context) throws Throwable {
		super(new DatabaseHelper(context).getViolationDao());
	}
	
	/**
	 * 通过时间查找车辆违章信息
	 * @param carId
	 * @param date
	 * @return ViolationEntity
	 * @throws Throwable
	 */
	public ViolationEntity findViolationFeeByTime(int carId,String date) throws Throwable{
		QueryBuilder<ViolationEntity, Integer> qb=dao.queryBuilder();
		// Needs an exact match on both car_id and the date_time string, and returns the first row
		// or null.
		qb.where().eq("car_id", carId).and().eq("date_time", date);
		return dao.queryForFirst(qb.prepare());
	}
	
	/**
	 * 通过车辆id查找到所有的违章记录
	 * @param carId
	 * @return List<ViolationEntity>
	 * @throws Throwable
	 */
	public List<ViolationEntity> findByCarId(int carId) throws Throwable {

		return dao.queryForEq("car_id", carId);
	}
	
	/**
	 * 通过车辆id获取到所有罚款累加信息
	 * @param carId
	 * @return TotalViolation
	 * @throws Throwable
	 */
	public TotalViolation getTotalViolationInfo(int carId) throws Throwable{
		QueryBuilder<ViolationEntity, Integer> queryBuilder = dao.queryBuilder();
		// One raw row of three strings: the sum of money, the number of rows, and the sum of fen
		// for this car.
		queryBuilder
		.selectRaw("SUM(money) money,COUNT(id) num,SUM(fen) fen")
		.groupBy("car_id")
		.where().eq("car_id", carId);
		// A car with no violations produces no group, so the result is null and the TotalViolation
		// is returned unset.
		String[] result = queryBuilder.queryRawFirst();
		TotalViolation totalViolation = new TotalViolation();
		if(result != null && result.length == 3){
			try{
				// Example: {"200","2","6"} sets money 200, times 2, fen 6. A value that is not an
				// integer string stops parsing there, and the fields set before it are kept.
				totalViolation.setMoney(Integer.parseInt(result[0]));
				totalViolation.setTimes(Integer.parseInt(result[1]));
				totalViolation.setFen(Integer.parseInt(result[2]));
			}catch (Exception e) {
			}
		}
		return totalViolation;
	}

}
