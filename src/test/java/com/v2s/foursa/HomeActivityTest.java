/*
 * Checks that each start-screen button opens its screen, judged by the action bar title that
 * screen sets.
 */
package com.v2s.foursa;

import static org.junit.Assert.assertEquals;

import com.v2s.foursa.activities.RechargeHistoryActivity;
import com.v2s.foursa.activities.RechargeMobileActivity;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void eachEntryOpensItsScreen() {
        // Each open goes through a new start screen, so the typed credentials and the postpaid
        // flag are set anew for each case.
        assertEquals("Prepaid Recharge", open(RechargeMobileActivity.class, R.id.btnPrepaid, "retailer1", "pass123")
                .getSupportActionBar().getTitle());
        assertEquals("Postpaid Payment", open(RechargeMobileActivity.class, R.id.btnPostpaid, "retailer1", "pass123")
                .getSupportActionBar().getTitle());
        assertEquals("Recharge History", open(RechargeHistoryActivity.class, R.id.btnHistory, "retailer1", "pass123")
                .getSupportActionBar().getTitle());
    }
}
