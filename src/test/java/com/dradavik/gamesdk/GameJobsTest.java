/*
 * Drives role reports, zone listing and switching, and rewarded video through the SDK against the
 * loopback backend, each test starting from Sdk.init and a silent guest login. Results arrive
 * through the main looper, so each check first waits with Sdk.await until the backend's recorded
 * lists or the listener's collected values are filled, and only then asserts. Role records are
 * filtered by a role id made unique with System.nanoTime, because the shared backend still holds
 * records from earlier tests.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.CavemanBackend;

import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.TimeZoneItem;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.ironsource.mediationsdk.model.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * The instance from getInstance is used by every test; each test resets the state it depends
     * on through Sdk.init or Sdk.app.
     */
    private static final CavemanGameSdk SDK = CavemanGameSdk.getInstance();

    /**
     * Keeps the records whose role_id equals roleId, in their original order. Records without a
     * role_id are skipped, and roleId itself must be non-null because equals is called on it.
     */
    private static List<Map<String, String>> withRole(List<Map<String, String>> records, String roleId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (roleId.equals(r.get("role_id"))) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void roleReportsQuestionnaireAndDurationOnStop() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        // A thread-safe list, so adds made from whichever thread calls the listener are seen by
        // the await poll.
        List<String> question = new CopyOnWriteArrayList<>();
        SDK.cavemanSetQuestionListener((code, url) -> question.add(code + " " + url));
        // The nanoTime suffix keeps this role's records apart from the records of earlier tests in
        // the shared backend.
        String role = "role" + System.nanoTime();

        // Sends one report for each type from ENTER_SERVER through START_GAME. The assertion below
        // expects the five types 1 to 5, so the loop relies on these constants being contiguous.
        for (int type = RoleInfo.ENTER_SERVER; type <= RoleInfo.START_GAME; type++) {
            SDK.cavemanReportRoleData(host, new RoleInfo().setServerID("s1").setServerName("One")
                    .setRoleId(role).setRoleName("Ann").setRoleLevel(type).setReportType(type));
        }
        // Waits until all five reports for this role have arrived and the questionnaire listener
        // has fired at least once.
        Sdk.await(() -> withRole(Sdk.BACKEND.roleReports, role).size() == 5 && !question.isEmpty());

        // A TreeSet sorts the types and drops duplicates, so the string comparison holds whatever
        // order the reports arrived in.
        TreeSet<String> types = new TreeSet<>();
        for (Map<String, String> r : withRole(Sdk.BACKEND.roleReports, role)) {
            types.add(r.get("type"));
        }
        assertEquals("[1, 2, 3, 4, 5]", types.toString());
        // The listener gets the code and a questionnaire URL built from the backend base, the game
        // id, the role, the server and the current user token.
        assertEquals("30 " + Sdk.BACKEND.baseUrl() + "questionnaire?game_id=1001&role_id=" + role
                + "&server_id=s1&token=" + UserManager.getInstance().getUserToken(), question.get(0));

        // Six seconds of play: the start time that the START_GAME report stored is moved back.
        PreferencesManager.getInstance().putLong("SP_ROLE_START_GAME_TIME",
                System.currentTimeMillis() - 6_000);
        // onStop reports a duration computed from the stored start time. With that time moved 6 s
        // back, the reported number of seconds must be at least 6.
        SDK.onStop(host);
        Sdk.await(() -> !withRole(Sdk.BACKEND.durations, role).isEmpty());
        assertTrue(Long.parseLong(withRole(Sdk.BACKEND.durations, role).get(0).get("duration")) >= 6);
    }

    @Test
    public void zoneListStoresTheDefaultZoneAndSwitchChangesIt() {
        Sdk.app();
        SessionInfo.getInstance().setTimeZone("na");
        Sdk.Host host = Sdk.init();
        CavemanBackend.Account account = Sdk.BACKEND.account(Sdk.guest(host).info.getUserID());
        Sdk.await(() -> "sea".equals(SDK.cavemanGetCurrentZoneKey())); // the device report's zone
        // The zone is changed only on the backend, so the SDK can learn it only from the zone list
        // request below.
        synchronized (Sdk.BACKEND) {
            account.zone = "na"; // chosen on another device
        }

        List<TimeZoneList> lists = new ArrayList<>();
        // The answer must carry the account's zone na as the default, and the SDK adopts it as the
        // current zone in place of sea.
        SDK.cavemanGetZoneList(host, true, (code, list) -> {
            assertEquals(0, code);
            lists.add(list);
        });
        Sdk.await(() -> !lists.isEmpty());
        List<String> keys = new ArrayList<>();
        for (TimeZoneItem item : lists.get(0).getZoneList()) {
            keys.add(item.getKey() + "=" + item.getValue());
        }
        // The items keep the backend's order sea, eu, na; each one is turned into key=value so a
        // single list comparison checks them all.
        assertEquals(Arrays.asList("sea=Southeast Asia", "eu=Europe", "na=North America"), keys);
        assertEquals("na", lists.get(0).getDefaultZone());
        assertEquals("na", SDK.cavemanGetCurrentZoneKey());

        // A one-element array lets the lambda write the result; -1 means no answer has come yet.
        int[] switched = {-1};
        SDK.cavemanSwitchZone(host, "eu", true, (code, msg) -> switched[0] = code);
        Sdk.await(() -> switched[0] != -1);
        assertEquals(0, switched[0]);
        // The switch is checked on both sides: the backend account and the SDK's current zone.
        assertEquals("eu", Sdk.BACKEND.account(account.userId).zone);
        assertEquals("eu", SDK.cavemanGetCurrentZoneKey());
    }

    @Test
    public void rewardedVideoIsOpenedRewardedAndClosed() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        List<String> events = new ArrayList<>();

        // Ads are enabled and the listener is set before either show call, so all six callbacks
        // are recorded.
        SDK.cavemanAdEnable(host);
        SDK.cavemanAdSetRewardedVideoListener(new AbsRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                events.add("opened");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Records whether the placement's text names level_end. The first show passes no
                // placement name, so it records false.
                events.add("rewarded " + placement.toString().contains("name: level_end,"));
            }

            @Override
            public void onRewardedVideoAdClosed() {
                events.add("closed");
            }
        });
        SDK.cavemanAdShowRewardedVideo();
        SDK.cavemanAdShowRewardedVideo("level_end");
        // Waits for three callbacks per show; the asserted order then proves that the two shows
        // ran one after the other.
        Sdk.await(() -> events.size() == 6);

        assertEquals(Arrays.asList("opened", "rewarded false", "closed", "opened", "rewarded true", "closed"), events);
    }
}
