/*
 * Drives the city-choosing screens under Robolectric against the city table the app seeds for
 * China: a search by name, a province list then a city list, and the country to province to city
 * chain used when binding. Each test builds one activity and clicks in it. It takes the Intent
 * that screen started with nextStarted and builds the next activity from that Intent. Results are
 * then handed back up the chain with receiveResult, so the earlier screen finishes holding the
 * merged extras. Every list count checked here comes from the seeded table, so the @Before step
 * has to complete first.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a device's city over the city database, as the bind screens open it. */
public class CitySearchTest extends AppTestBase {

    /**
     * Sets the country first, then waits until the seeding flag is true, so the list counts
     * asserted below (2 provinces, then 3 or 1 cities) are stable.
     */
    @Before
    public void chinaWithItsCities() throws Exception {
        PreferenceConstant.setCountry("China");
        await(PreferenceConstant::getIsHaveInitCity);   // the app seeds the city table on a thread of its own
    }

    @Test
    public void searchFindsACityAndTheCityScreenReturnsItsAreaId() throws Exception {
        // The "country_for_bind" extra puts the select screen in the mode checked at the end,
        // where it passes its child's areaId on and adds the province.
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class,
                new Intent().putExtra("country_type", "country_for_bind")).setup().get();
        select.findViewById(R.id.tv_search).performClick();
        // The search screen is built from the exact Intent the select screen started, so the
        // extras it carries reach CitySearchActivity as they would in the app.
        Intent toSearch = nextStarted(select);
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, toSearch).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText("Shen");
        ListView cities = search.findViewById(R.id.city_list);
        // Filtering on the typed text completes later, so the count is awaited; exactly one match
        // for "Shen" must exist before row 0 is clicked.
        await(() -> cities.getAdapter().getCount() == 1);
        // The adapter builds a real view for row 0 to click; the search screen answers with an OK
        // result whose areaId is checked next.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertEquals("101280601", shadowOf(search).getResultIntent().getStringExtra("areaId"));

        // The search result is fed back under the same Intent that launched the search, so the
        // select screen can match it to its request.
        shadowOf(select).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals("101280601", shadowOf(select).getResultIntent().getStringExtra("areaId"));
        assertEquals("广东", shadowOf(select).getResultIntent().getStringExtra("province"));
    }

    @Test
    public void provinceThenCityListsComeFromTheDatabase() throws Exception {
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView provinces = select.findViewById(R.id.list);
        // The two seeded provinces come in no fixed order, so the index of 广东 is looked up rather
        // than assumed.
        await(() -> provinces.getAdapter().getCount() == 2);
        int guangdong = "广东".equals(provinces.getAdapter().getItem(0)) ? 0 : 1;
        provinces.performItemClick(null, guangdong, 0);
        // The started Intent carries the chosen province to the city screen.
        Intent toCity = nextStarted(select);
        assertEquals("广东", toCity.getStringExtra("province"));

        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, toCity).setup().get();
        ListView cities = city.findViewById(R.id.list);
        await(() -> cities.getAdapter().getCount() == 3);
        // the city whose area id ends in 01 before its last two digits comes first
        assertEquals("广州", ((TextView) cities.getAdapter().getView(0, null, cities)
                .findViewById(R.id.tv_city_name)).getText().toString());
        // Row 1 is a different city from the first row, yet its areaId still shares its first
        // seven characters with the searched city's id.
        cities.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertTrue(shadowOf(city).getResultIntent().getStringExtra("areaId").startsWith("1012806"));
    }

    @Test
    public void countryBindModeChainsProvinceAndCityBackToItsCaller() throws Exception {
        // Bind mode with a country name given; clicking row 0 of the country list starts the
        // province screen with that country.
        ChooseCountryActivity country = Robolectric.buildActivity(ChooseCountryActivity.class, new Intent()
                .putExtra("country_type", ChooseCountryActivity.COUNTRY_FOR_BIND).putExtra("countryName", "China"))
                .setup().get();
        ((ListView) country.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent toProvince = nextStarted(country);
        assertEquals("China", toProvince.getStringExtra("country"));

        ChooseProvinceActivity province = Robolectric.buildActivity(ChooseProvinceActivity.class, toProvince).setup().get();
        ListView provinces = province.findViewById(R.id.list);
        await(() -> provinces.getAdapter().getCount() == 2);
        // Picks whichever of the two rows holds 北京.
        provinces.performItemClick(null, "北京".equals(provinces.getAdapter().getItem(0)) ? 0 : 1, 0);
        Intent toCity = nextStarted(province);
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, toCity).setup().get();
        ListView cities = city.findViewById(R.id.list);
        await(() -> cities.getAdapter().getCount() == 1);
        cities.performItemClick(null, 0, 0);

        // Results travel back in reverse order, city to province and then province to country,
        // each under the Intent that launched the child; the country screen then finishes with
        // country, province and areaId together.
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        shadowOf(country).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        Intent result = shadowOf(country).getResultIntent();
        assertTrue(country.isFinishing());
        assertEquals("China", result.getStringExtra("country"));
        assertEquals("北京", result.getStringExtra("province"));
        assertEquals("101010100", result.getStringExtra("areaId"));
    }
}
