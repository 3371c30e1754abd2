package com.welreria.tongxing.tts.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IflytekTTSDelegateTest {

    @Test
    public void textAskedBeforeEngineIsReadyIsSpokenOnceItIs() {
        IflytekTTSDelegate delegate = IflytekTTSDelegate.getSingleton();
        delegate.trySpeakText(RuntimeEnvironment.getApplication(), "你有一条新消息");
        shadowOf(Looper.getMainLooper()).idle();

        Object synthesizer = ReflectionHelpers.getField(delegate, "mTts");
        TextToSpeech tts = ReflectionHelpers.getField(synthesizer, "tts");
        ShadowTextToSpeech shadow = shadowOf(tts);
        org.junit.Assert.assertNull("nothing is spoken before the engine is ready", shadow.getLastSpokenText());
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("你有一条新消息", shadow.getLastSpokenText());

        delegate.trySpeakText(RuntimeEnvironment.getApplication(), "第二条");
        assertEquals("第二条", shadow.getLastSpokenText());
    }
}
