/*
 * Handler on a supplied Looper that routes each message by its what code to one GSDKSystem method,
 * casting msg.obj to the type that code expects. Any exception, including a failed cast, is logged
 * and the message is dropped.
 */
package com.tencent.gsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gsdk.utils.Logger;

final class MainHandler extends Handler {
    private GSDKSystem system;

    public MainHandler(GSDKSystem system, Looper looper) {
        super(looper);

        this.system = system;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
        	// Payload types by code: 0 carries a Payload, 1 a SampleInfo, 2 and 3 a GSDKConfig, 6
        	// a ReportTask and 7 an UploadTask. Codes 5, 8 and 9 ignore obj, and unknown codes do
        	// nothing.
        	switch (msg.what) {
            case 1:
                system.startSample(system.sampleTarget, (SampleInfo) msg.obj);
                break;
            case 0:
                system.sendInfo(((Payload) msg.obj).value);
                break;
            case 5:
                system.addTask();
                break;
            case 2:
                system.addIdcTask((GSDKConfig)msg.obj);
                break;
            case 3:
                system.addVecTask((GSDKConfig)msg.obj);
                break;
            case 6:
            	system.addReportTask((ReportTask) msg.obj);
                break;
            case 7:
            	system.addUploadTask((UploadTask) msg.obj);
                break;
            case 8:
                // sent when the activity is stopped
                GSDKSystem.handleStop(GSDKSystem.stopState, 1);
                break;
            case 9:
                system.finishTasks();
                break;
            default:
                break;
        }
        } catch(Exception e) {
            Logger.error("MainHandler error:" + e.getMessage());
        }
    }
}
