/*
 * Checks role data and purchases sent from Unity calls. sdkCollectData must fan out to both
 * recorded backends, and sdkSurvey must lead to a logged questionnaire URL. sdkGain must answer
 * according to whether a purchase flow is set, and sdkQuery must list prices for the ids. The
 * purchase flow is static on BillingClient, so it is cleared after every test.
 */
package com.talderia.shooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.dradavik.gamesdk.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RoleShopTest {

    @After
    public void unpaid() {
        // Clearing the static flow keeps the paid flow of one test out of the next.
        BillingClient.setPurchaseFlow(null);
    }

    @Test
    public void collectDataReachesBothBackendsAndSurveyLogsTheUrl() throws Exception {
        Game.login();
        // A fresh role id per run separates these reports from others kept by the shared backends.
        String role = "r" + System.nanoTime();
        String data = "{\"roleid\":\"" + role + "\",\"rolename\":\"Ann\",\"rolelevel\":\"3\","
                + "\"serverId\":\"s1\",\"dataType\":\"";
        for (String type : new String[] {"0", "1", "2", "5", "6", "101"}) {
            Game.activity.onUnityCall("sdkCollectData", data + type + "\"}");
        }
        Game.settle();
        Set<String> reported = new TreeSet<>(), collected = new TreeSet<>();
        for (Map<String, String> report : Game.CAVEMAN.roleReports) {
            if (role.equals(report.get("role_id"))) reported.add(report.get("type"));
        }
        for (Map<String, Object> collect : Game.SUPER.collects) {
            if (role.equals(collect.get("role_id"))) collected.add("" + collect.get("event_type"));
        }
        // The six data types become five role reports with types 1 to 5, while the other backend
        // records all six.
        assertEquals("[1, 2, 3, 4, 5]", reported.toString());
        // The set sorts strings, so "101" comes before "2".
        assertEquals("[0, 1, 101, 2, 5, 6]", collected.toString());

        // The game reports entering (dataType 1); the questionnaire is then found for the role.
        Game.activity.onUnityCall("sdkSurvey", "");
        // Entering the game asks checkWrite, which offers the questionnaire URL to a role that has
        // not opened it yet; the host then logs that URL with a role_id query.
        Game.activity.onUnityCall("sdkCollectData", data + "1\"}");
        Game.settle();
        String url = Game.CAVEMAN.baseUrl() + "questionnaire?";
        assertTrue(ShadowLog.getLogsForTag("Game").stream().anyMatch(l -> l.msg.startsWith(url)
                && l.msg.contains("role_id=" + role)));
    }

    @Test
    public void gainAnswersUnpaidThenPaid() throws Exception {
        Game.login();
        String gain = "{\"stallsId\":\"gem1\",\"totalCount\":\"5\",\"order\":\"";
        // With no purchase flow set, the payment answers retcode "100" and "Payment cancelled".
        JSONObject unpaid = Game.call("sdkGain", gain + "o1\"}", "E_SDK_PAY_RESPONSE");
        assertEquals("100", unpaid.getString("retcode"));
        assertEquals("Payment cancelled", unpaid.getString("msg"));

        BillingClient.setPurchaseFlow(Sdk.PAID);
        Game.again();
        JSONObject paid = Game.call("sdkGain", gain + "o2\"}", "E_SDK_PAY_RESPONSE");
        assertEquals("0", paid.getString("retcode"));
        // count echoes the totalCount of the request.
        assertEquals("5", paid.getString("count"));
    }

    @Test
    public void queryAnswersPricesOfTheIds() throws Exception {
        Game.start();
        // Each id gives price, price, id and currency separated by commas, and every entry, the
        // last included, ends with a semicolon.
        assertEquals("$0.99,$0.99,gem1,USD;$1.99,$1.99,gem2,USD;",
                Game.call("sdkQuery", "{\"id\":\"gem1;gem2\"}", "E_SDK_QUERY_RESPONSE").getString("id"));
    }
}
