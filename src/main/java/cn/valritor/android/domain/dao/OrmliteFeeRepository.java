/*
 * Reads, filters and totals fee records for a car through the ORMLite DAO that the generic
 * repository superclass holds. Most queries match car_id and is_del = 0, so rows flagged as
 * deleted drop out, and fee_type narrows the query to one kind; what 0 or a negative type means
 * differs from method to method. List methods build a QueryBuilder and run it through dao.query.
 * Single-record lookups take the first row of an ordered query, and aggregate methods select raw
 * SQL expressions and parse the returned strings into numbers, dates or a TotalFee. The public
 * constructor creates a DatabaseHelper and gives its fee DAO to the superclass.
 */
package cn.valritor.android.domain.dao;

import android.content.Context;

import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.models.TotalFee;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrmliteFeeRepository extends OrmliteGenericRepository<FeeEntity> {

    /**
     * Set once by the private constructor to the same helper whose fee DAO backs the superclass.
     */
    private OrmLiteSqliteOpenHelper helper;

    /**
     * Chains through this(...) because a statement placed before super() is not allowed, so
     * chaining is how one new helper can both supply the DAO and be stored in the field.
     */
    public OrmliteFeeRepository(Context context) throws Throwable {
        this(new DatabaseHelper(context));
    }

    private OrmliteFeeRepository(DatabaseHelper helper) throws Throwable {
        super(helper.getFeeDao());
        this.helper = helper;
    }

    /**
     * Matches sync_flag = 1 for every car, and ignores is_del, so rows flagged as deleted are
     * included too.
     */
    public Iterable<FeeEntity> findAllWaitingSync() throws Throwable {
        return dao.queryForEq("sync_flag", 1);
    }

    /**
     * Only the is_del filter applies, so rows come back for every car, in no stated order.
     */
    public Iterable<FeeEntity> findAllFee() throws Throwable {
        return dao.queryForEq("is_del", 0);
    }

    /**
     * Returns every row, including those with is_del set.
     */
    public List<FeeEntity> findAll() throws Throwable {
        return dao.queryForAll();
    }

    /**
     * Removes the row itself rather than setting is_del. A SQLException is printed and not
     * rethrown, so the method returns normally whether or not a row was deleted.
     */
    @Override
    public void delete(FeeEntity item) {
        try {
            dao.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A feetype of 0 selects all types, and any other value, negatives included, must match
     * exactly. Rows are ordered newest first, and id desc orders rows that share a timestamp.
     */
    public List<FeeEntity> findByType(int carId, int feetype) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feetype == 0) {
            qb.where().eq("car_id", carId).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().eq("fee_type", feetype).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,id desc");
        return dao.query(qb.prepare());
    }

    /**
     * Lists fuel-type records oldest first, and mileage orders entries that share a timestamp, so
     * they stay in odometer order.
     */
    public List<FeeEntity> getAllFuelFee(int carId) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("fee_type", 1).and().eq("is_del", 0);
        qb.orderByRaw("fee_date_time asc,mileage asc");
        return dao.query(qb.prepare());
    }

    /**
     * Returns at most topNum fuel records dated at or before d. sortFlag 0 gives newest first and
     * 1 gives oldest first, while any other value adds no ORDER BY, so which rows the limit keeps
     * is then up to the database. For example, sortFlag 0 with topNum 2 yields the two latest
     * records on or before d.
     */
    public List<FeeEntity> getTopFuelFee(int carId, int topNum, int sortFlag, Date d) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("fee_type", 1).and().eq("is_del", 0).and().le("fee_date_time", d);
        if (sortFlag == 0) {
            qb.orderByRaw("fee_date_time desc,mileage desc");
        } else if (sortFlag == 1) {
            qb.orderByRaw("fee_date_time asc,mileage asc");
        }
        qb.limit(topNum);
        return dao.query(qb.prepare());
    }

    /**
     * Same as the dated overload without the upper date bound, so it ranges over the car's whole
     * fuel history.
     */
    public List<FeeEntity> getTopFuelFee(int carId, int topNum, int sortFlag) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("fee_type", 1).and().eq("is_del", 0);
        if (sortFlag == 0) {
            qb.orderByRaw("fee_date_time desc,mileage desc");
        } else if (sortFlag == 1) {
            qb.orderByRaw("fee_date_time asc,mileage asc");
        }
        qb.limit(topNum);
        return dao.query(qb.prepare());
    }

    //根据车id、时间和里程查询加油记录,按时间和里程倒序
    public List<FeeEntity> getLastFuleFeesByDateAndByMils(int carId, Date fueltime, float fuelmils) throws Throwable {
        // The date and mileage bounds are both inclusive, so a record dated exactly fueltime at
        // exactly fuelmils is part of the result, first in line unless a record ties it.
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        //闭区间
        qb.where().eq("car_id", carId).and().eq("fee_type", 1).and().le("mileage", fuelmils).and().eq("is_del", 0).and().le("fee_date_time", fueltime);
        qb.orderByRaw("fee_date_time desc,mileage desc");
        return dao.query(qb.prepare());
    }

    /**
     * A feeType of zero or below means all types. queryForFirst returns only the top row, so the
     * topNum limit does not change which record is returned once it is at least 1, and the result
     * is null when nothing matches. With a sortFlag other than 0 or 1, which row comes first is up
     * to the database.
     */
    public FeeEntity getTopFee(int carId, int topNum, int sortFlag, int feeType) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType <= 0) {
            qb.where().eq("car_id", carId).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().eq("is_del", 0);
        }
        if (sortFlag == 0) {
            qb.orderByRaw("fee_date_time desc");
        } else if (sortFlag == 1) {
            qb.orderByRaw("fee_date_time asc");
        }
        qb.limit(topNum);
        return dao.queryForFirst(qb.prepare());
    }

    /**
     * Returns one entity per fee_month, holding only the month, its summed fee_sum and a date.
     * fee_date_time is selected without an aggregate, so SQLite takes it from one row of each
     * group.
     */
    private List<FeeEntity> findAllFeeByTimeGroup(int carId) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("is_del", 0);
        qb.orderByRaw("fee_date_time asc,mileage asc");
        // The order of the selected columns fixes the indices read below: 0 is the month, 1 the
        // sum and 2 the date.
        qb.selectRaw("fee_month,SUM(fee_sum),fee_date_time").groupBy("fee_month");
        GenericRawResults<String[]> result = qb.queryRaw();
        List<FeeEntity> feeEntities = new ArrayList<>();

        if (result != null) {
            List<String[]> list = result.getResults();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    FeeEntity feeMonth = new FeeEntity();
                    String[] objects = list.get(i);
                    // Reads each column by position, and columns past index 2 are ignored. Any
                    // parse failure propagates out of the method.
                    for (int j = 0; j < objects.length; j++) {
                        if (j == 0) {
                            feeMonth.setFeeMonth(objects[j].toString());
                        } else if (j == 1) {
                            // The sum is parsed as a double and then converted, so "12.5" becomes
                            // 12.5 as a BigDecimal.
                            feeMonth.setFeeSum(BigDecimal.valueOf(Double.valueOf(objects[j].toString())));
                        } else if (j == 2){
                            // Parses the raw column text with the fixed pattern, and a new
                            // formatter is created for every row.
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            feeMonth.setFeeDateTime(sdf.parse(String.valueOf(objects[j])));
                        }
                    }
                    feeEntities.add(feeMonth);
                }
            }
        }
        return feeEntities;
    }

    /**
     * Delegates to the private query without changing anything.
     */
    public List<FeeEntity> getAllFeeByTimeGroup(int carId) throws Throwable {
        return findAllFeeByTimeGroup(carId);
    }


    /**
     * A feeType of zero or below means all types. Type 3 also pulls in type 10, so records of both
     * types come back in one list, and other values match exactly. Newest records come first.
     */
    public List<FeeEntity> getFeeByTypeAndByTimeGroup(int carId, int feeType) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType <= 0) {
            qb.where().eq("car_id", carId).and().eq("is_del", 0);
        } else if (3 == feeType) {
            qb.where().eq("car_id", carId).and().in("fee_type", 3, 10).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,mileage desc");
        return dao.query(qb.prepare());
    }

    /**
     * Returns one entity per month and type pair, with the summed fee_sum. Column positions 0 to 3
     * are the month, the sum, the type and a date taken from one row of the group.
     */
    private List<FeeEntity> findAllFeeByFeetypeGroup(int carId) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("is_del", 0);
        qb.orderByRaw("fee_date_time asc,mileage asc");
        qb.selectRaw("fee_month,SUM(fee_sum),fee_type,fee_date_time").groupByRaw("fee_month,fee_type");
        GenericRawResults<String[]> result = qb.queryRaw();

        List<FeeEntity> feeEntities = new ArrayList<>();
        if (result != null) {
            List<String[]> list = result.getResults();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    FeeEntity feetype = new FeeEntity();
                    String[] objects = list.get(i);
                    for (int j = 0; j < objects.length; j++) {
                        if (j == 0) {
                            feetype.setFeeMonth(objects[j].toString());
                        } else if (j == 1){
                            feetype.setFeeSum(BigDecimal.valueOf(Double.valueOf(objects[j].toString())));
                        } else if (j == 2){
                            // The type column arrives as text and is parsed to an Integer, so a
                            // non-numeric value throws.
                            feetype.setFeeType(Integer.valueOf(objects[j].toString()));
                        } else if(j == 3){
                            // This formatter uses the default locale, unlike the one in the month
                            // grouping above.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            feetype.setFeeDateTime(sdf.parse(objects[j].toString()));
                        }
                    }
                    feeEntities.add(feetype);
                }
            }
        }
        return feeEntities;
    }

    public List<FeeEntity> getAllFeeByFeetypeGroup(int carId) throws Throwable {
        return findAllFeeByFeetypeGroup(carId);
    }


    /**
     * Returns the latest record, with id desc choosing among records that share a timestamp, or
     * null when none matches. A feeType of zero or below searches all types.
     */
    public FeeEntity findLastFeeByType(int carId, int feeType) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,id desc");
        return dao.queryForFirst(qb.prepare());
    }

    /**
     * Needs an exact match on both fee_type 9 and the timestamp, so a time differing by any amount
     * finds nothing and the result is null.
     */
    public FeeEntity findViolationFeeByTime(int carId, Date time) throws Throwable {
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        qb.where().eq("car_id", carId).and().eq("fee_type", 9).and().eq("fee_date_time", time)
                .and().eq("is_del", 0);
        return dao.queryForFirst(qb.prepare());
    }

    /**
     * The cutoff is six months before now, and ge makes it inclusive. Calendar keeps the day of
     * month where it can and otherwise uses the last day of the target month, so a call on the
     * 31st lands on the 30th or earlier.
     */
    public List<FeeEntity> findLastHalfYearFeeList(int carId, int feeType) throws Throwable {
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        calender.add(Calendar.MONTH, -6);

        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,id desc");
        return dao.query(qb.prepare());
    }

    /**
     * Uses the same scheme as the half-year list with a one-month cutoff. If the previous month is
     * shorter, the day is moved back to its last day.
     */
    public List<FeeEntity> findLastMonthFeeList(int carId, int feeType) throws Throwable {
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        calender.add(Calendar.MONTH, -1);

        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,id desc");
        return dao.query(qb.prepare());
    }

    /**
     * Uses the same scheme with a cutoff one year back. A leap day maps to the last day of
     * February in the year before.
     */
    public List<FeeEntity> findLastYearFeeList(int carId, int feeType) throws Throwable {
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        calender.add(Calendar.YEAR, -1);

        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        } else {
            qb.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del", 0);
        }
        qb.orderByRaw("fee_date_time desc,id desc");
        return dao.query(qb.prepare());
    }

    /**
     * Returns the highest-mileage fuel record whatever its date, or null when the car has none.
     */
    public FeeEntity findMaxMileage(int carId) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", 1).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage desc");
        return queryBuilder.queryForFirst();
    }

    /**
     * Uses le on the date, while findMinMileageAfterDate uses gt. A record dated exactly at date
     * therefore counts only on this side, and the two lookups never return the same record.
     */
    public FeeEntity findMaxMileageBeforeDate(int carId, Date date, int feetype) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", feetype).and().le("fee_date_time", date).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage desc");
        return queryBuilder.queryForFirst();
    }

    public FeeEntity findMinMileageAfterDate(int carId, Date date, int feetype) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", feetype).and()
                .gt("fee_date_time", date).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage asc");
        return queryBuilder.queryForFirst();
    }

    /**
     * Returns a live record of that type with exactly this date and mileage, or null. All matches
     * share one mileage, so the ordering does not decide which one comes first.
     */
    public FeeEntity existMileageAtDate(int carId, Date date, int feetype, BigDecimal currentMileage) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", feetype).and()
                .eq("fee_date_time", date).and().eq("mileage", currentMileage)
                .and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage asc");
        return queryBuilder.queryForFirst();
    }

    /**
     * Returns the highest-mileage record of the given type, with no date bound.
     */
    public FeeEntity findMaxMileageByFeeType(int carId, int feetype) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", feetype).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage desc");
        return queryBuilder.queryForFirst();
    }

    /**
     * The comparison is strict, so a fuel record at exactly currentMileage is not returned here.
     * The same goes for findMinMileageGtCurrentMileage, which makes the two results the nearest
     * fuel records below and above that mileage.
     */
    public FeeEntity findMaxMileageLtCurrentMileage(int carId,BigDecimal currentMileage) throws Throwable{
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", 1).and()
                .lt("mileage", currentMileage).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage desc");
        return queryBuilder.queryForFirst();
    }

    /**
     * Returns the fuel record with the smallest mileage greater than currentMileage, or null if
     * there is none.
     */
    public FeeEntity findMinMileageGtCurrentMileage(int carId,BigDecimal currentMileage) throws Throwable{
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", 1).and()
                .gt("mileage", currentMileage).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage asc");
        return queryBuilder.queryForFirst();
    }

    /**
     * A type of 0 counts all types, and any other value must match exactly. COUNT always yields
     * one row, so results[0] is a number, "0" when nothing matches.
     */
    public int getCount(int carId,int type) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        if(type != 0) {
            queryBuilder.where().eq("car_id",carId).and().eq("is_del",0).and().eq("fee_type",type);
        } else {
            queryBuilder.where().eq("car_id",carId).and().eq("is_del",0);
        }
        queryBuilder.selectRaw("COUNT(id)");
        String[] results = queryBuilder.queryRawFirst();
        return Integer.parseInt(results[0]);
    }


    public float getTotalFeePerCount(int carId,int type) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        float num = 0;
        // Both -1 and 0 sum all types. This total includes type 10, which the monthly average
        // below leaves out when its type is 0.
        if (type != -1 && type != 0){
            queryBuilder.where().eq("car_id", carId).and().eq("is_del", 0).and().eq("fee_type", type);
        } else {
            queryBuilder.where().eq("car_id", carId).and().eq("is_del", 0);
        }
        queryBuilder.selectRaw("SUM(fee_sum)");
        String[] results = queryBuilder.queryRawFirst();
        List<FeeEntity> feeEntities = findByType(carId, type == -1 ? 0 : type);
        if (results != null) {
            try {
                // When no rows match, SUM yields null and parsing it throws, so the catch returns
                // 0. The divisor comes from findByType, with -1 passed on as 0, its "all types" value.
                num = Float.parseFloat(results[0]) / feeEntities.size();
            } catch (Exception e){
                return num;
            }
        }
        return num;
    }


    /**
     * For a type of 0 the sum leaves out fee_type 10. The average divides by the number of
     * calendar months from the earliest fee_month up to the current month, counting both ends.
     */
    public float getTotalFeePerMonth(int carId, int type) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        if(type != 0) {
            queryBuilder.where().eq("car_id",carId).and().eq("is_del",0).and().eq("fee_type", type);
        } else {
            //其他费用不计算本月花费
            queryBuilder.where().eq("car_id", carId).and().eq("is_del", 0).and().ne("fee_type", 10);
        }
        queryBuilder.selectRaw("SUM(fee_sum)");
        String[] results = queryBuilder.queryRawFirst();

        QueryBuilder<FeeEntity, Integer> queryBuilder1 = dao.queryBuilder();
        if(type != 0) {
            queryBuilder1.selectRaw("MIN(fee_month)").where().eq("car_id",carId).and().eq("is_del",0).and().eq("fee_type", type);
        } else {
            queryBuilder1.selectRaw("MIN(fee_month)").where().eq("car_id",carId).and().eq("is_del",0);
        }
        String[] results1 = queryBuilder1.queryRawFirst();
        // fee_month must be stored in this year-and-month pattern. If it is not, or MIN returns
        // null because no rows match, parsing throws and the catch returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        float feeAvg = 0;
        if(results != null && results1 !=null) {
            try {
                Date minDate = sdf.parse(results1[0]);
                Date maxDate = new Date();
                // For example, an earliest month of March and a current month of May in the
                // following year give 12 + 2 + 1 = 15 months, so a sum of 1500 averages 100 per
                // month. The zero-based month numbers cancel out in the difference.
                int month = (maxDate.getYear() - minDate.getYear()) * 12 + (maxDate.getMonth() - minDate.getMonth())+1;
                feeAvg = Float.parseFloat(results[0]) / month;
            } catch (Exception e){
                return feeAvg;
            }
        }
        return feeAvg;
    }

    /**
     * Loads every live record of the type below the given mileage and returns the one with the
     * highest mileage, or null when the list is empty.
     */
    public FeeEntity findPreviousFee(float mileages,int feeType,int carId) throws Throwable {
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().eq("fee_type", feeType).and()
                .lt("mileage", mileages).and().eq("is_del", 0);
        queryBuilder.orderByRaw("mileage desc");
        List<FeeEntity> feeEntities = dao.query(queryBuilder.prepare());
        return feeEntities.size() > 0 ? feeEntities.get(0) : null;
    }

    //获得油耗
    public float getAvgFuel(int carId) throws Throwable {
        // Only fuel-type records with a distance of zero or more count, and records with a null
        // distance fail the ge test.
        QueryBuilder<FeeEntity, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("car_id", carId).and().ge("distance", new BigDecimal("0"))
                .and().eq("fee_type", 1).and().eq("is_del", 0);
        // Grouping by car_id means no rows give an empty result rather than a null sum, so
        // queryRawFirst returns null and the method returns 0.
        queryBuilder.selectRaw("SUM(fuel*distance)").groupBy("car_id");
        String[] results = queryBuilder.queryRawFirst();

        QueryBuilder<FeeEntity, Integer> queryBuilder1 = dao.queryBuilder();
        queryBuilder1.where().eq("car_id", carId).and().ge("distance", new BigDecimal("0"))
                .and().eq("fee_type", 1).and().eq("is_del", 0);
        // Uses the same filter as the first query, so both sums range over the same records.
        queryBuilder1.selectRaw("SUM(distance)").groupBy("car_id");
        String[] results1 = queryBuilder1.queryRawFirst();
        if (results != null && results1 != null && new BigDecimal(results1[0]).signum() != 0) {
            // This is the fuel figure weighted by distance, rounded to 2 places half up. For
            // example, fuel 8 over 100 and fuel 10 over 300 give (800 + 3000) / 400 = 9.50. If
            // SUM(distance) is zero, the method returns 0.
            BigDecimal avg = new BigDecimal(results[0]).divide(new BigDecimal(results1[0]), 2, BigDecimal.ROUND_HALF_UP);
            return avg.floatValue();
        } else {
            return 0;
        }
    }



    /**
     * Totals can leave out type 10. The per-month figure divides by the number of distinct
     * fee_month values that have records, not by the calendar span. For example, 900 over 3 such
     * months gives 300.00 per month and 300.00 / 30 = 10.00 per day, where the daily figure comes
     * from the rounded monthly value.
     */
    public TotalFee findTotalByType(int carId, int feeType) throws Throwable {
        TotalFee totalFee = new TotalFee();
        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        // A feeType of 0 means every type except 10, and any other value, negatives included, must
        // match exactly.
        if (feeType == 0) {
            qb.where().eq("car_id", carId).and().ne("fee_type", 10).and().eq("is_del",0);
        } else {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().eq("is_del",0);
        }
        qb.selectRaw("SUM(fee_sum) money,COUNT(id) num").groupBy("car_id");
        String[] results = qb.queryRawFirst();
        // If no rows match, the grouped query returns nothing and the TotalFee fields keep their
        // default values.
        if (results != null) {
            totalFee.setTotalMoney(results[0]);
            totalFee.setTimes(Integer.parseInt(results[1]));
        }

        //计算每月＋每天平均费用
        QueryBuilder<FeeEntity, Integer> qb1 = dao.queryBuilder();
        if (feeType == 0) {
            qb1.where().eq("car_id", carId).and().ne("fee_type", 10).and().eq("is_del",0);
        } else {
            qb1.where().eq("car_id", carId).and().eq("fee_type", feeType).and().eq("is_del",0);
        }
        qb1.selectRaw("fee_month").groupBy("fee_month");
        // Each month group becomes one result row, so the size is the number of distinct months.
        // qb1 uses the same filter as qb, so a positive count implies that qb found rows and set
        // the total money parsed below.
        long monthLong = qb1.queryRaw().getResults().size();
        if (monthLong > 0) {
            totalFee.setTotalMoneyPerMonth(new BigDecimal(totalFee.getTotalMoney()).divide(new BigDecimal(monthLong),
                    2, BigDecimal.ROUND_HALF_UP).toString());
            totalFee.setTotalMoneyPerDay(new BigDecimal(totalFee.getTotalMoneyPerMonth()).divide(new BigDecimal("30"),
                    2, BigDecimal.ROUND_HALF_UP).toString());
        }

        return totalFee;
    }

    /**
     * A feeType of zero or below includes every type, type 10 too, unlike findTotalByType. The
     * cutoff is computed once and shared by both queries, so the total and the month count cover
     * the same records.
     */
    public TotalFee findLastHalfYearTotalFee(int carId, int feeType) throws Throwable {
        TotalFee totalFee = new TotalFee();


        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        calender.add(Calendar.MONTH, -6);

        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        } else {
            qb.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        }
        qb.selectRaw("SUM(fee_sum) money,COUNT(id) num").groupBy("car_id");

        String[] results = qb.queryRawFirst();
        if (results != null) {
            totalFee.setTotalMoney(results[0]);
            totalFee.setTimes(Integer.parseInt(results[1]));
        }

        // Counts only the months inside the window that have records. An average over three active
        // months divides by 3 even though the window spans six.
        QueryBuilder<FeeEntity, Integer> qb1 = dao.queryBuilder();
        if (feeType > 0) {
            qb1.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        } else {
            qb1.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        }
        qb1.selectRaw("fee_month").groupBy("fee_month");
        long monthLong = qb1.queryRaw().getResults().size();
        if (monthLong > 0) {
            totalFee.setTotalMoneyPerMonth(new BigDecimal(totalFee.getTotalMoney()).divide(new BigDecimal(monthLong),
                    2, BigDecimal.ROUND_HALF_UP).toString());
            totalFee.setTotalMoneyPerDay(new BigDecimal(totalFee.getTotalMoneyPerMonth()).divide(new BigDecimal("30"),
                    2, BigDecimal.ROUND_HALF_UP).toString());
        }

        return totalFee;
    }

    /**
     * Works the same way as the half-year totals with a one-month cutoff. The per-month figure
     * divides by the number of distinct fee_month values among the records in that window.
     */
    public TotalFee findLastMonthTotalFee(int carId, int feeType) throws Throwable {
        TotalFee totalFee = new TotalFee();

        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        calender.add(Calendar.MONTH, -1);

        QueryBuilder<FeeEntity, Integer> qb = dao.queryBuilder();
        if (feeType > 0) {
            qb.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        } else {
            qb.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        }
        qb.selectRaw("SUM(fee_sum) money,COUNT(id) num").groupBy("car_id");

        String[] results = qb.queryRawFirst();
        if (results != null) {
            totalFee.setTotalMoney(results[0]);
            totalFee.setTimes(Integer.parseInt(results[1]));
        }

        // Repeats the first query's filter and cutoff, so the months counted belong to the same
        // records that were summed.
        QueryBuilder<FeeEntity, Integer> qb1 = dao.queryBuilder();
        if (feeType > 0) {
            qb1.where().eq("car_id", carId).and().eq("fee_type", feeType).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        } else {
            qb1.where().eq("car_id", carId).and().ge("fee_date_time", calender.getTime()).and().eq("is_del",0);
        }
        qb1.selectRaw("fee_month").groupBy("fee_month");
        long monthLong = qb1.queryRaw().getResults().size();
        if (monthLong > 0) {
            totalFee.setTotalMoneyPerMonth(new BigDecimal(totalFee.getTotalMoney()).divide(new BigDecimal(monthLong),
                    2, BigDecimal.ROUND_HALF_UP).toString());
            totalFee.setTotalMoneyPerDay(new BigDecimal(totalFee.getTotalMoneyPerMonth()).divide(new BigDecimal("30"),
                    2, BigDecimal.ROUND_HALF_UP).toString());
        }

        return totalFee;
    }
}
