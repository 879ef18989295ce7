/*
 * Checks the city table that the Application seeds from an asset, and the queries that the city
 * screens use. seeded waits until a known area id can be read, because seeding runs in the
 * background. Lookups by id, name pattern and country are synchronous. The country, province and
 * city lists come back through an IUiCallback, which the await overload turns into a value. Each
 * list is compared by pinyin name, in the order it is returned.
 */
package com.galdarix.uhome.goodair.manager;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.http.IUiCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The city table the Application seeds from the asset, and the lookups the city screens use. */
public class CityDatabaseTest extends AppTestBase {

    /**
     * The tests use the DataBaseManager singleton, so every test reads the same seeded table.
     */
    private final DataBaseManager db = DataBaseManager.getInstance(RuntimeEnvironment.getApplication());

    private TCity seeded(String areaId) {
        // Any test that reads the table must call this first, because the table may still be empty
        // right after startup.
        await(() -> db.getCityByAreaId(areaId) != null);
        return db.getCityByAreaId(areaId);
    }

    private List<String> names(List<AreaInfo> areas) {
        List<String> names = new ArrayList<>();
        for (AreaInfo area : areas) {
            names.add(area.getAreaPinyin());
        }
        return names;
    }

    /**
     * Runs a callback-style query and waits for its first result; onFailure adds nothing, so a
     * failing query never satisfies the wait.
     */
    private List<AreaInfo> await(java.util.function.Consumer<IUiCallback<ArrayList<AreaInfo>>> query) {
        List<List<AreaInfo>> result = new ArrayList<>();
        query.accept(new IUiCallback<ArrayList<AreaInfo>>() {
            @Override
            public void onSuccess(ArrayList<AreaInfo> data) {
                result.add(data);
            }

            @Override
            public void onFailure(com.galdarix.uhome.goodair.http.BaseException error) {
            }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void lookupsByIdNameAndCountry() {
        assertEquals("Madrid", seeded("200000016").getNameen());
        assertNull(db.getCityByAreaId(null));
        // "Bar%" is passed through as a LIKE-style prefix pattern for the city name.
        assertEquals("Barcelona", db.searchCity("spain", "Bar%").get(0).getNameen());
        assertEquals("200000017", db.getCityByName("Madrid", "Alcala de Henares", "Alcala").getAreaid());
        assertEquals("Spain", db.getCountryByName("spain").getCounen());
    }

    @Test
    public void countryProvinceAndCityListsForTheCityScreens() {
        seeded("200000016");
        List<AreaInfo> countries = await(db::getLcityArrayListofCountry);
        // Countries come back sorted alphabetically, here four of them.
        assertEquals(List.of("China", "Italy", "Spain", "United States"), names(countries));
        List<AreaInfo> provinces = await(cb -> db.getLcityArrayListofProvince("Spain", cb));
        assertEquals(List.of("Catalonia", "Madrid"), names(provinces));
        // provinces.get(1) is Madrid, from the sorted list checked just above.
        List<AreaInfo> cities = await(cb -> db.getLcityArrayListofCity(provinces.get(1).getAreaName(), "Spain", cb));
        assertEquals(List.of("Alcala de Henares", "Madrid"), names(cities));
    }
}
