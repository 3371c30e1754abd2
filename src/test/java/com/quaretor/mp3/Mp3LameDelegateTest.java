package com.quaretor.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** VoiceActivity's recording (16 kHz mono, 16-bit, high byte first) becomes an MP3 file. */
@RunWith(RobolectricTestRunner.class)
public class Mp3LameDelegateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encodesRecordedPcmToMp3Frames() throws Exception {
        File raw = tmp.newFile("record.raw");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(raw));
        for (int i = 0; i < 16000; i++) {
            out.writeShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)));
        }
        out.close();
        File mp3 = new File(tmp.getRoot(), "record.mp3");

        Mp3LameDelegate.mp3LameInit();
        assertEquals(0, Mp3LameDelegate.mp3LameEncodeFile(raw.getPath(), mp3.getPath()));

        byte[] data = Files.readAllBytes(mp3.toPath());
        assertTrue(data.length > 1000);
        int first = 0;
        while (first < data.length - 1 && !((data[first] & 0xFF) == 0xFF && (data[first + 1] & 0xE0) == 0xE0)) {
            first++;
        }
        assertTrue("an MPEG audio frame header", first < data.length - 1);
        // MPEG-2 (16 kHz) layer III: version bits 10, layer bits 01
        assertEquals(0x10, data[first + 1] & 0x1E & 0x18);
        assertEquals(0x02, data[first + 1] & 0x06);
        assertEquals(-1, Mp3LameDelegate.mp3LameEncodeFile(new File(tmp.getRoot(), "missing.raw").getPath(), mp3.getPath()));
    }
}
