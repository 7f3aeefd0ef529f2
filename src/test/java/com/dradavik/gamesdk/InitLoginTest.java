/*
 * Checks that init followed by a silent guest login gives a non-empty user id that the loopback
 * backend knows, with a login session equal to that account's game token.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import backend.CavemanBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitLoginTest {

    @Test
    public void initThenSilentGuestLogin() {
        Sdk.Login login = Sdk.guest(Sdk.init());

        assertFalse(login.info.getUserID().isEmpty());
        CavemanBackend.Account account = Sdk.BACKEND.account(login.info.getUserID());
        assertNotNull(account);
        assertEquals(account.gameUserToken, login.info.getSession());
    }
}
