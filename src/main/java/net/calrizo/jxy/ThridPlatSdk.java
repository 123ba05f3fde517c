/*
 * Channel SDK used by this build. login, pay and quit are empty, so no ThridPlatSdkDelegate
 * callback ever fires from them. It reports the fixed channel ID 101 and a fixed platform name,
 * and returns the same passport and resource URLs as the ThridPlatSdkBase defaults.
 */
package net.calrizo.jxy;

public class ThridPlatSdk extends ThridPlatSdkBase  {

    @Override
    public void login(ThridPlatSdkDelegate delegate) {

    }

    @Override
    public void pay(ThridPlatSdkDelegate delegate, String accessToken,
                    String sdkUserID, int money, String productName,
                    String productID, String playerName, String playerID, String orderID,
                    int zoneID) {
    }


    @Override
    public void quit(ThridPlatSdkDelegate delegate) {

    }

    @Override
    public int getChannelID() {
        return 101;
    }

    @Override
    public String getPlatName() {
        return "737";
    }

    @Override
    public String getPassPortUrl() {
        return "http://passport.game.example:8080";
    }

    @Override
    public String getResourceDownloadUrl() {
        return "http://down.game.example/resupand";
    }
}
