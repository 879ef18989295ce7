/*
 * Keeps the app's local greenDAO/SQLite store of cities, device warnings and information messages
 * behind one shared instance whose DAOs and database live in static fields. getInstance stores the
 * caller's context, and init must run next: it opens the database, builds the DAOs and starts a
 * thread that fills the city table from an asset file when the table is empty. City lookups either
 * return results directly or, for the getLcityArrayListof* methods, run on a new thread and hand
 * the list to the main looper through ListResult. Warning and information rows are inserted,
 * queried and deleted by user id.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.DaoMaster;
import com.galdarix.uhome.goodair.DaoSession;
import com.galdarix.uhome.goodair.DeviceWarn;
import com.galdarix.uhome.goodair.DeviceWarnDao;
import com.galdarix.uhome.goodair.Information;
import com.galdarix.uhome.goodair.InformationDao;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.TCityDao;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.IUiCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 城市管理类
 *
 */

public class DataBaseManager {
	/**
	 * Stays null, like the DAO fields below, until init runs; raw SQL, deletes and updates go
	 * through it directly instead of the DAOs.
	 */
	private static SQLiteDatabase db;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static TCityDao cityDao;
	private static DeviceWarnDao deviceWarnDao;
	private static InformationDao informationDao;

	/**
	 * Replaced on every getInstance call, so assets, locale and the main looper come from the most
	 * recent caller's context, including in threads that are already running.
	 */
	private static Context context;
	private static DataBaseManager cityManager = new DataBaseManager();

	/**
	 * Collects every parsed row first, then writes them all in one insertInTx call. An exception
	 * before that call leaves the table empty, so the next init retries because the row count is
	 * still 0.
	 */
	private static void addDataToDB() {
		BufferedReader br = null;
		try {
			long start = System.currentTimeMillis();
			System.out.println("init city database----------------start:" + start);
			InputStream is = context.getAssets().open("databases/citys_res");
			br = new BufferedReader(new InputStreamReader(is));

			LinkedList<TCity> cityList = new LinkedList<TCity>();

			String line = null;
			while ((line = br.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					// Each record is semicolon-separated. Columns 3 to 6 hold the English names, 7
					// to 9 the Chinese ones and 10 the country. Any field past index 10 is
					// ignored.
					String[] fields = line.split(";");
					// A line with only 10 fields is skipped silently.
					if (fields.length >= 11) {
						TCity city = new TCity();
						city.setAreaid(fields[0]);//areaid
						city.setLatitude(fields[1]);//latitude
						city.setLongitude(fields[2]);//longitude
						city.setNameen(fields[3]);//nameen
						city.setNamecn(fields[7]);//namecn
						city.setDistricten(fields[4]);//districten
						city.setDistrictcn(fields[8]);//districtcn
						city.setProven(fields[5]);//proven
						city.setProvcn(fields[9]);//provcn
						city.setCounen(fields[6]);//counen
						city.setCountry(fields[10]);//country
						city.setStation_type("");//station_type
						cityList.addLast(city);
					}
				}
			}
			cityDao.insertInTx(cityList);

			long end = System.currentTimeMillis();
			System.out.println("init city database----------------end:" + end);
			System.out.println("init city database----------------elapse:" + (end - start));
			// The preference flag is set only after the insert has completed without an exception.
			if (context != null) {
				PreferenceConstant.setIsHaveInitCity(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The instance is created eagerly and the constructor is private, so every caller shares the
	 * same object and the same static state.
	 */
	public static DataBaseManager getInstance(Context c) {
		context = c;
		return cityManager;
	}

	private DataBaseManager() {
	}

	/**
	 * Returns one entry per Chinese city name in a province, ordered by that name. The province
	 * must match the Chinese province column. The country is tried against the English country
	 * column first and then against the country column.
	 */
	private ArrayList<AreaInfo> getProvCitys(String prov, String country) {
		// Doubles single quotes so the values can sit inside the quoted SQL literals below, for
		// example O'Neil becomes O''Neil.
		if (prov != null && prov.contains("'")) {
			prov = prov.replace("'", "''");
		}
		if (country != null && country.contains("'")) {
			country = country.replace("'", "''");
		}
		String selectSql = "select " + TCityDao.Properties.Areaid.columnName + "," + TCityDao.Properties.Districtcn.columnName + "," + TCityDao.Properties.Districten.columnName + " from TCITY where ";
		// Both sides are upper-cased, so matching ignores case. The condition that districten
		// equals nameen keeps only the row that names the city itself, not its sub-areas.
		String whereSql =
				"upper(" + TCityDao.Properties.Counen.columnName + ")" + " = " + "\'" + country.toUpperCase() + "\'" +
						" and upper(" + TCityDao.Properties.Provcn.columnName + ")" + " = " + "\'" + prov.toUpperCase() + "\'" +
						" and upper(" + TCityDao.Properties.Districten.columnName + ")" + " = upper(" + TCityDao.Properties.Nameen.columnName + ")" +
						" group by " + TCityDao.Properties.Districtcn.columnName +
						" order by " + TCityDao.Properties.Districtcn.columnName;
		String sql = selectSql + whereSql;
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<AreaInfo> alist = new ArrayList<AreaInfo>();
		// On an empty result, isAfterLast is already true after moveToFirst, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AreaInfo area = new AreaInfo();
			String areaId = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Areaid.columnName));
			String cityName = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Districtcn.columnName));
			String cityPinyin = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Districten.columnName));

			area.setAreaId(areaId);
			area.setAreaName(cityName);
			area.setAreaPinyin(cityPinyin);
			alist.add(area);
			cursor.moveToNext();
		}
		cursor.close();
		// This second query runs only when the English-country match found nothing.
		if (alist.size() == 0) {
			//执行第二个国内查询条件
			whereSql =
					"upper(" + TCityDao.Properties.Country.columnName + ")" + " = " + "\'" + country.toUpperCase() + "\'" +
							" and upper(" + TCityDao.Properties.Provcn.columnName + ")" + " = " + "\'" + prov.toUpperCase() + "\'" +
							" and upper(" + TCityDao.Properties.Districten.columnName + ")" + " = upper(" + TCityDao.Properties.Nameen.columnName + ")" +
							" group by " + TCityDao.Properties.Districtcn.columnName +
							" order by " + TCityDao.Properties.Districtcn.columnName;
			sql = selectSql + whereSql;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AreaInfo area = new AreaInfo();
				String areaId = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Areaid.columnName));
				String cityName = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Districtcn.columnName));
				String cityPinyin = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Districten.columnName));

				area.setAreaId(areaId);
				area.setAreaName(cityName);
				area.setAreaPinyin(cityPinyin);
				alist.add(area);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return alist;
	}

	/**
	 * A null id is replaced by "0" before the query. The method returns the first matching row or
	 * null.
	 */
	public TCity getCityByAreaId(String areaId) {
		if (areaId == null) {
			areaId = "0";
		}
		List<TCity> list = cityDao.queryBuilder().where(
				TCityDao.Properties.Areaid.eq(areaId)).list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * SQLite LIKE without wildcards matches a whole value, ignoring ASCII case. The order is: the
	 * city whose English area name contains the county, then the city's own row, then
	 * getCityByName2. A null name becomes a placeholder string, so no pattern is ever built from
	 * null.
	 */
	public TCity getCityByName(String provName, String cityName, String countyName) {
		if (provName == null) {
			provName = "empty_provName";
		}
		if (cityName == null) {
			cityName = "empty_cityName";
		}
		if (countyName == null) {
			countyName = "empty_areaName";
		}
		List<TCity> list = cityDao.queryBuilder().where(TCityDao.Properties.Districten.like(cityName), TCityDao.Properties.Nameen.like("%" + countyName + "%")).list();
		TCity tcity = null;
		if (list == null || list.size() <= 0) {
			list = cityDao.queryBuilder().where(TCityDao.Properties.Districten.like(cityName), TCityDao.Properties.Nameen.like("%" + cityName + "%")).list();
			if (list != null && list.size() > 0) {
				tcity = list.get(0);
			}
		} else {
			tcity = list.get(0);
		}
		if (tcity == null) {
			return getCityByName2(provName, cityName);
		}
		return tcity;
	}

	/**
	 * First looks for a district whose English name contains the city name within the province. If
	 * none is found, it looks for one whose English name contains the province name itself.
	 */
	public TCity getCityByName2(String provName, String cityName) {
		if (provName == null) {
			provName = "empty_provName";
		}
		if (cityName == null) {
			cityName = "empty_cityName";
		}
		List<TCity> list = cityDao.queryBuilder().where(TCityDao.Properties.Proven.like(provName), TCityDao.Properties.Districten.like("%" + cityName + "%")).list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			list = cityDao.queryBuilder().where(TCityDao.Properties.Proven.like(provName), TCityDao.Properties.Districten.like("%" + provName + "%")).list();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		}
		return null;

	}

	/**
	 * True when the language code ends with "zh", as the plain "zh" code does.
	 */
	private boolean isZh() {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Upper-cases the first character before the LIKE match on the English country name, so
	 * "china" is searched as "China". Because the character is passed to replaceFirst, it is read
	 * as a regular expression. An empty name returns null.
	 */
	public TCity getCountryByName(String name) {
		if (name == null) {
			return null;
		}
		if (name.length() > 0) {
			TCity tCity = null;
			String firstSpell = name.substring(0, 1);
			name = name.replaceFirst(firstSpell, firstSpell.toUpperCase());
			List<TCity> list = cityDao.queryBuilder().where(TCityDao.Properties.Counen.like(name)).list();
			if (list != null && list.size() > 0) {
				tCity = list.get(0);
			}
			return tCity;
		} else {
			return null;
		}
	}

	/**
	 * selectName, selectPinyin and whereName are column names joined into the SQL text, while
	 * whereId is bound as a parameter. Grouping by selectName yields one row per distinct name,
	 * ordered by the selectPinyin column.
	 */
	public ArrayList<AreaInfo> getCitys2(Context context, String selectName, String selectPinyin, String whereName, String whereId, boolean allAreas) {
		String selectSql = "select " + TCityDao.Properties.Areaid.columnName + "," + selectName + "," + selectPinyin + " from TCITY where ";
		String whereSql = "";
		String[] selectionArgs = null;
		// With allAreas set, every row with areaid greater than 0 is read, and whereName and
		// whereId are not used.
		if (allAreas) {
			whereSql += TCityDao.Properties.Areaid.columnName + ">0" + " group by " + selectName +
					" order by " + selectPinyin;

		} else {
			whereSql = "upper(" + whereName + ")" + " = ?" +
					" group by " + selectName +
					" order by " + selectPinyin;
			// When allAreas is false, whereId must be non-null, because it is upper-cased here
			// before it is compared with upper(whereName).
			selectionArgs = new String[]{whereId.toUpperCase()};
		}
		String sql = selectSql + whereSql;

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		ArrayList<AreaInfo> alist = new ArrayList<AreaInfo>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AreaInfo area = new AreaInfo();
			String areaId = cursor.getString(cursor.getColumnIndex(TCityDao.Properties.Areaid.columnName));
			String cityName = cursor.getString(cursor.getColumnIndex(selectName));
			String cityPinyin = cursor.getString(cursor.getColumnIndex(selectPinyin));

			area.setAreaId(areaId);
			area.setAreaName(cityName);
			area.setAreaPinyin(cityPinyin);
			alist.add(area);
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
	}

	private static void initLocalData() {
		new Thread() {
			@Override
			public void run() {
				// The count runs off the calling thread. Seeding happens only when the city table
				// has no rows.
				if (cityDao.count() == 0) {
					addDataToDB();
				}
			}
		}.start();
	}

	/**
	 * Must run after getInstance has stored a context and before any query or insert. Calling it
	 * again replaces every static DAO and the database handle.
	 */
	public void init() {
		db = new DaoMaster.DevOpenHelper(context, "air2-db-international", null).getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		cityDao = daoSession.getTCityDao();
		informationDao = daoSession.getInformationDao();
		deviceWarnDao = daoSession.getDeviceWarnDao();
		initLocalData();
	}

	public long insertInformation(Information information) {
		return informationDao.insert(information);
	}

	public long insertDeviceWarn(DeviceWarn warn) {
		return deviceWarnDao.insert(warn);
	}

	public void deleteInformations(Information information) {
		informationDao.delete(information);
	}

	public void deleteDeviceWarn(DeviceWarn warn) {
		deviceWarnDao.delete(warn);
	}

	/**
	 * True when at least one stored warning matches all four values exactly. This lets a caller
	 * check for an identical warning before calling insertDeviceWarn.
	 */
	public boolean isHaveDeviceWarn(String warnString, String time, String DeviceMac, String UserId) {
		List<DeviceWarn> list = deviceWarnDao.queryBuilder().where(
				DeviceWarnDao.Properties.WarnString.eq(warnString),
				DeviceWarnDao.Properties.WarnTime.eq(time),
				DeviceWarnDao.Properties.DeviceMac.eq(DeviceMac),
				DeviceWarnDao.Properties.UserId.eq(UserId)
		).list();
		return list != null && list.size() > 0;
	}

	/**
	 * Deletes through the table name directly, removing every warning row for the user in one
	 * statement.
	 */
	public void clearDeviceWarn(String userId) {
		db.delete("DEVICE_WARN", DeviceWarnDao.Properties.UserId.columnName + "=?", new String[]{userId});
	}

	public void clearInformations(String userId) {
		db.delete("INFORMATION", InformationDao.Properties.UserId.columnName + "=?", new String[]{userId});
	}

	public List<DeviceWarn> getDeviceWarns(String UserId) {
		return deviceWarnDao.queryBuilder().where(
				DeviceWarnDao.Properties.UserId.eq(UserId)
		).list();
	}

	/**
	 * Searches only city-level rows, where districten equals nameen, in a country matched
	 * case-insensitively. The text is bound as the LIKE pattern unchanged, so any wildcards must
	 * come from the caller. If the English match finds nothing, the Chinese name column is tried.
	 */
	public List<TCity> searchCity(String country, String text) {
		String countryName = "";
		String newOrder = " ORDER BY " + TCityDao.Properties.Districten.columnName;
		countryName = " WHERE upper(" + TCityDao.Properties.Counen.columnName + ")=? AND "
				+ TCityDao.Properties.Districten.columnName + "=" + TCityDao.Properties.Nameen.columnName + " AND "
				+ TCityDao.Properties.Districten.columnName + " LIKE ? " + newOrder;
		List<TCity> list = cityDao.queryRaw(countryName, country.toUpperCase(), text);
		if (list == null || list.size() == 0) {
			countryName = " WHERE upper(" + TCityDao.Properties.Counen.columnName + ")=? AND "
					+ TCityDao.Properties.Districten.columnName + "=" + TCityDao.Properties.Nameen.columnName + " AND "
					+ TCityDao.Properties.Districtcn.columnName + " LIKE ? " + newOrder;
			list = cityDao.queryRaw(countryName, country.toUpperCase(), text);
		}
		return list;
	}

	public List<Information> getInformations(String UserId) {
		return informationDao.queryBuilder().where(
				InformationDao.Properties.UserId.eq(UserId)
		).list();
	}

	/**
	 * Lists the areas whose Chinese city column equals cityString, ignoring case, and moves any
	 * area named exactly like the city to the front. For example, [A, B, X], where X equals
	 * cityString, becomes [X, A, B].
	 */
	public void getLcityArrayListofArea(final String cityString, final IUiCallback<ArrayList<AreaInfo>> callback) {
		final ArrayList<AreaInfo> lcityArrayList = new ArrayList<AreaInfo>();
		new Thread() {
			@Override
			public void run() {
				ArrayList<AreaInfo> alist = new ArrayList<AreaInfo>();
				alist = DataBaseManager.this.getCitys2(context, TCityDao.Properties.Namecn.columnName, TCityDao.Properties.Nameen.columnName,
						TCityDao.Properties.Districtcn.columnName, cityString, false);
				// move the area named like the city itself to the front
				for (int i = 0; i < alist.size(); i++) {
					AreaInfo area = alist.get(i);
					if (cityString.equals(area.getAreaName())) {
						// After the remove and the insert at 0, the item now at index i was
						// already checked, so the loop skips nothing. If several items match, the
						// last one found ends up first.
						alist.remove(i);
						alist.add(0, area);
					}
				}
				lcityArrayList.addAll(alist);
				// The callback is posted, not called, so onSuccess runs on the main thread.
				new Handler(context.getMainLooper()).post(new ListResult(callback, lcityArrayList));
			}
		}.start();
	}

	/**
	 * Lists a province's cities through getProvCitys. It moves only the first entry whose area id
	 * has "01" in the two characters before the last two. For example, "101280101" gives
	 * substring(5, 7), which is "01".
	 */
	public void getLcityArrayListofCity(final String provString, final String country, final IUiCallback<ArrayList<AreaInfo>> callback) {
		final ArrayList<AreaInfo> lcityArrayList = new ArrayList<AreaInfo>();
		new Thread() {
			@Override
			public void run() {
				ArrayList<AreaInfo> alist = DataBaseManager.this.getProvCitys(provString, country);
				lcityArrayList.addAll(alist);
				Handler handler = new Handler(context.getMainLooper());
				// move the first city whose district code in the area id is "01" to the front
				AreaInfo firstCity = null;
				for (int i = 0; i < lcityArrayList.size(); i++) {
					AreaInfo area = lcityArrayList.get(i);
					if (area != null) {
						String areaId = area.getAreaId();
						if ("01".equals(areaId.substring(areaId.length() - 4, areaId.length() - 2))) {
							firstCity = area;
							break;
						}
					}
				}
				if (firstCity != null) {
					lcityArrayList.remove(firstCity);
					lcityArrayList.add(0, firstCity);
				}
				handler.post(new ListResult(callback, lcityArrayList));
			}
		}.start();
	}

	/**
	 * Lists one entry per value of the country column, named from that column and ordered by the
	 * English country name.
	 */
	public void getLcityArrayListofCountry(final IUiCallback<ArrayList<AreaInfo>> callback) {
		final ArrayList<AreaInfo> lcityArrayList = new ArrayList<AreaInfo>();
		new Thread() {
			@Override
			public void run() {
				ArrayList<AreaInfo> alist = DataBaseManager.this.getCitys2(context, TCityDao.Properties.Country.columnName,
						TCityDao.Properties.Counen.columnName, null, null, true);
				lcityArrayList.addAll(alist);
				new Handler(context.getMainLooper()).post(new ListResult(callback, lcityArrayList));
			}
		}.start();
	}

	public void getLcityArrayListofProvince(final String countryString, final IUiCallback<ArrayList<AreaInfo>> callback) {
		final ArrayList<AreaInfo> lcityArrayList = new ArrayList<AreaInfo>();
		new Thread() {
			@Override
			public void run() {
				ArrayList<AreaInfo> alist = new ArrayList<AreaInfo>();
				// Matches the country against the English country column first. It falls back to
				// the country column only when that returns no provinces.
				alist = DataBaseManager.this.getCitys2(context, TCityDao.Properties.Provcn.columnName, TCityDao.Properties.Proven.columnName,
						TCityDao.Properties.Counen.columnName, countryString, false);
				if (alist.size() == 0) {
					alist = DataBaseManager.this.getCitys2(context, TCityDao.Properties.Provcn.columnName, TCityDao.Properties.Proven.columnName,
							TCityDao.Properties.Country.columnName, countryString, false);
				}
				lcityArrayList.addAll(alist);
				new Handler(context.getMainLooper()).post(new ListResult(callback, lcityArrayList));
			}
		}.start();
	}

	/**
	 * Sets the flag column to 0 for the information row whose id equals the given string.
	 */
	public void setInformationReaded(String infomationId) {
		ContentValues cv = new ContentValues();
		cv.put(InformationDao.Properties.Flag.columnName, 0);
		db.update("INFORMATION", cv, InformationDao.Properties.Id.columnName + "=?", new String[]{infomationId});
	}

	/**
	 * Posted to the main looper by the getLcityArrayListof* lookups, so onSuccess receives the
	 * finished list there.
	 */
	private static class ListResult implements Runnable {
		/**
		 * Raw types let one Runnable carry the list from any of the four lookup methods. The
		 * callback must be non-null, because run calls it unconditionally.
		 */
		final IUiCallback callback;
		final ArrayList lcityArrayList;

		ListResult(IUiCallback callback, ArrayList lcityArrayList) {
			this.callback = callback;
			this.lcityArrayList = lcityArrayList;
		}

		@Override
		public void run() {
			callback.onSuccess(lcityArrayList);
		}
	}
}
