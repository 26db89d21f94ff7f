/*
 * Timer task that, when probing is enabled, measures a socket cost to the configured host and port
 * and stores it in GSDKSystem.socketCost. The first result after firstSocketProbe is set goes to
 * firstSocketCostList and later ones to socketCostList. Every result also goes to
 * allSocketCostList.
 */
package com.tencent.gsdk.api;

import java.util.TimerTask;

import com.tencent.gsdk.utils.Logger;

final class SocketCostTask extends TimerTask {

    private String host;
    private int port;
    private int probeFlag;

    public SocketCostTask(GSDKConfig config) {
        host = config.host;
        port = config.port;
        probeFlag = config.probeFlag;
    }

    @Override
    public final void run() {
        if (probeFlag > 0) {
            GSDKSystem.socketCost = GSDKSystem.measureSocketCost(host, port);
            Logger.debug("socket cost time is " + GSDKSystem.socketCost);
            // Clearing the flag here means only one run fills firstSocketCostList until the flag
            // is set again elsewhere.
            if (GSDKSystem.firstSocketProbe) {
                if (GSDKSystem.firstSocketCostList != null) {
                	GSDKSystem.firstSocketCostList.add(GSDKSystem.socketCost);
                }
                GSDKSystem.setFirstSocketProbe(false);
            } else {
                if (GSDKSystem.socketCostList != null) {
                	GSDKSystem.socketCostList.add(GSDKSystem.socketCost);
                }
            }
            if (GSDKSystem.allSocketCostList != null) {
            	GSDKSystem.allSocketCostList.add(GSDKSystem.socketCost);
            }
        }
    }
}
