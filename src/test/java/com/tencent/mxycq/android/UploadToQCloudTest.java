/*
 * Tests UploadToQCloud, which reports the progress and outcome of an upload to Unity as log lines
 * rather than as a return value. The upload helper starts one upload with fixed arguments, then
 * polls the Unity log every 50 ms, up to 100 times (about five seconds), until a line with Succeed
 * or Failed appears. The test fails if no such line appears.
 */
package com.tencent.mxycq.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadToQCloudTest {
    private ApolloMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ApolloMainActivity.class).setup().get();
    }

    private List<String> upload(String srcPath) throws InterruptedException {
        activity.UploadToQCloud("1250000000", "ap-guangzhou", "secret-id", "pics", srcPath, "shots/a.jpg",
                "secret-key", 1565325580L, 1565325640L);
        for (int i = 0; i < 100; i++) {
            List<String> sent = ApolloMainActivityTest.logs("Unity");
            // The whole log is returned, so the progress lines logged before the result stay
            // available to the test.
            if (sent.stream().anyMatch(m -> m.contains("Succeed") || m.contains("Failed"))) {
                return sent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no upload result");
    }

    @Test
    public void uploadStoresTheFileAndReportsProgress() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The byte values repeat every 256, so a shifted or truncated copy would not compare
            // equal.
            data[i] = (byte) i;
        }
        File src = new File(activity.getFilesDir(), "shot.jpg");
        Files.write(src.toPath(), data);

        List<String> sent = upload(src.getPath());
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.startsWith("XYPluginConnector.OnQCloudUploadPicSucceed("));
        // 40.96 is 8192 of the 20000 bytes (8192 / 20000 * 100). The line for 100.0 comes just
        // before the success line.
        assertTrue(sent.contains("XYPluginConnector.OnQCloudUploadPicProcess(40.96)"));
        assertEquals("XYPluginConnector.OnQCloudUploadPicProcess(100.0)", sent.get(sent.size() - 2));
        // The success line carries a file: URI between its parentheses, and reading that file back
        // checks the uploaded bytes.
        String url = last.substring(last.indexOf('(') + 1, last.length() - 1);
        assertArrayEquals(data, Files.readAllBytes(new File(URI.create(url)).toPath()));
    }

    @Test
    public void missingSourceFails() throws Exception {
        List<String> sent = upload(new File(activity.getFilesDir(), "none.jpg").getPath());
        // A missing file gives a single failure line and no progress lines.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("XYPluginConnector.OnQCloudUploadPicFailed(ClientIOError_source file not found"));
    }
}
