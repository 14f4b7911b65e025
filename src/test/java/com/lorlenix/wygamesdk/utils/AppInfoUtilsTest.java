/*
 * Checks that AppInfoUtils takes campaign, package, version and channel ids from the test's
 * properties file and gives default values for the ad, GDT uid and app ids that the file lacks.
 * WyGame.getWyCampaignId is expected to return the same campaign id as the singleton.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;

import com.lorlenix.wygamesdk.common.WyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No channel text in the package -> assets properties file, else the defaults. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    @Test
    public void idsFromAssetsFileElseDefaults() {
        AppInfoUtils info = AppInfoUtils.getInstance();
        assertEquals("2001", info.getWyCampaignId());
        assertEquals("3001", info.getWyPackageId());
        assertEquals("1", info.getWyVersionId());
        assertEquals("1", info.getChannelId());
        // not in the file: defaults
        assertEquals("0", info.getAdId());
        assertEquals("0", info.getGdtUid());
        assertEquals("10001", info.getAppId());

        // The static getter on WyGame must agree with the singleton's value.
        assertEquals("2001", WyGame.getWyCampaignId());
    }
}
