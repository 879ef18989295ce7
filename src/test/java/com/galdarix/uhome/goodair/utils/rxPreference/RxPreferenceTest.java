package com.galdarix.uhome.goodair.utils.rxPreference;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserBase;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The preference store the screens observe, and the encoded account values kept in it. */
public class RxPreferenceTest extends AppTestBase {

    @Test
    public void observersSeeTheValueAndEachChangeUntilTheyUnsubscribe() {
        RxPreference preference = DataManager.instance().getPreference();
        List<String> seen = new ArrayList<>();
        Subscription subscription = preference.getAndObserve("nickname", String.class, "none").subscribe(seen::add);
        preference.put("nickname", "Ann");
        preference.put("avatar_url", "x");
        preference.put("nickname", null);
        subscription.unsubscribe();
        preference.put("nickname", "Bob");

        assertEquals(List.of("none", "Ann", "none"), seen);
    }

    @Test
    public void accountValuesRoundTripAndAnEmptyStoreGivesUserZero() {
        assertEquals("0", PreferenceConstant.getUserId());
        assertEquals("", PreferenceConstant.getUserToken());

        PreferenceConstant.setUserId("1042");
        PreferenceConstant.setUserToken("tk-1");
        RxPreference preference = DataManager.instance().getPreference();
        assertNotEquals("tk-1", preference.getString(PreferenceConstant.KEY_TOKEN, ""));
        assertEquals("1042", PreferenceConstant.getUserId());
        assertEquals("tk-1", PreferenceConstant.getUserToken());

        UserInfo info = new UserInfo();
        UserBase base = new UserBase();
        base.setEmail("ann@mail.example");
        info.setUserBase(base);
        UserProfile profile = new UserProfile();
        profile.setNickName("Ann");
        info.setUserProfile(profile);
        PreferenceConstant.setUserInfo(info);
        assertEquals("ann@mail.example", PreferenceConstant.getUserInfo().getUserBase().getEmail());
        assertEquals("Ann", preference.getString("nickname", ""));
    }
}
