package com.garvario.coinkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start command: AppActivity sets going billing, the Facebook bridge and the ads. */
public class AppActivityTest extends AppTest {

    @Test
    public void startSetsThePartsGoing() {
        assertEquals(0, PaymentClass.instance.getBillingClientResponseCode());
        assertNotNull(FBSdk.logger);
        assertTrue(logs("IronSource").get(0).startsWith("init coinkings-ironsrc"));
        System.out.println("billing connected, Facebook logger made, ads: " + logs("IronSource").get(0));
    }
}
