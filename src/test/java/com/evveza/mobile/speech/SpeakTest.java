/*
 * Robolectric tests of the text-to-speech module. speak waits for the engine's init callback, sets
 * an Indian locale for the requested language, splits long text into queued pieces, and settles
 * its promise on the main looper once the last piece ends. A newer speak or a stop settles the
 * call still waiting, and an engine that fails to start or lacks the voice rejects. start() sets
 * the shadow engine's languages, and engine() plays the engine's start report.
 */
package com.evveza.mobile.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeakTest {
  private BridgelessReactContext host;

  @Before
  public void start() {
    DefaultReactHost.reactHost = null;
    host = ((ReactHostImpl) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactHost()).start();
    // Only hi-IN and en-IN are marked available, so other voices count as missing.
    ShadowTextToSpeech.addLanguageAvailability(new Locale("hi", "IN"));
    ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
  }

  private PromiseImpl speak(String text, String language) {
    PromiseImpl promise = new PromiseImpl();
    ((SpeakModule) host.getNativeModule("PharmaSpeak")).speak(text, language, promise);
    return promise;
  }

  private PromiseImpl stop() {
    PromiseImpl promise = new PromiseImpl();
    ((SpeakModule) host.getNativeModule("PharmaSpeak")).stop(promise);
    return promise;
  }

  /** The engine reports its start. */
  private static ShadowTextToSpeech engine(int status) {
    // Reports on the most recently created engine, which is the one the module made.
    ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    engine.getOnInitListener().onInit(status);
    return engine;
  }

  private static boolean settled(PromiseImpl promise) {
    return promise.settled.getCount() == 0;
  }

  @Test
  public void speakReadsInHindiOnceTheEngineHasStarted() {
    PromiseImpl promise = speak("दिन में दो बार", "hi");
    // Nothing has been spoken before the engine reports; the text waits.
    assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
    ShadowTextToSpeech engine = engine(TextToSpeech.SUCCESS);
    assertEquals(new Locale("hi", "IN"), engine.getCurrentLanguage());
    assertEquals("[दिन में दो बार]", engine.getSpokenTextList().toString());
    // The text is spoken but the promise is not settled, because completion is posted to the main
    // looper and only settles once it runs.
    assertTrue(!settled(promise));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(settled(promise));
    assertNull(promise.code);
  }

  @Test
  public void longTextIsReadInPiecesAndOnlyTheLastSettles() {
    // A first call creates and starts the engine, so the long call below finds it ready.
    speak("a", "en");
    ShadowTextToSpeech engine = engine(TextToSpeech.SUCCESS);
    shadowOf(Looper.getMainLooper()).idle();
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 9000; i++) text.append((char) ('a' + i % 26));
    PromiseImpl promise = speak(text.toString(), "ta");
    // With 'ta' requested, the engine stays on en-IN.
    assertEquals(new Locale("en", "IN"), engine.getCurrentLanguage());
    // Pieces are one char under the engine limit. With the usual limit of 4000, 9000 chars split
    // as 3999 + 3999 + 1002, and entry 0 of the list is the earlier 'a'.
    int limit = TextToSpeech.getMaxSpeechInputLength() - 1;
    String[] pieces = engine.getSpokenTextList().subList(1, 4).toArray(new String[0]);
    assertEquals(text.toString(), String.join("", pieces));
    assertEquals(limit, pieces[0].length());
    assertEquals(limit, pieces[1].length());
    // QUEUE_ADD makes the pieces play in order instead of each replacing the last.
    assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Each piece posts its start, which posts its end: the first two pieces' ends leave it pending.
    for (int task = 0; task < 5; task++) looper.runOneTask();
    assertTrue(!settled(promise));
    looper.idle();
    assertTrue(settled(promise));
  }

  @Test
  public void aNewSpeakOrAStopSettlesTheOneBefore() {
    PromiseImpl first = speak("one", "en");
    engine(TextToSpeech.SUCCESS);
    PromiseImpl second = speak("two", "en");
    // The second speak settled the first while itself staying pending. The stop then settles the
    // second and resolves at once.
    assertTrue(settled(first));
    assertTrue(!settled(second));
    PromiseImpl stop = stop();
    assertTrue(settled(second));
    assertTrue(settled(stop));
    assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
  }

  @Test
  public void stopWithoutAnEngineResolves() {
    // stop resolves even with no engine, and it does not create one.
    assertTrue(settled(stop()));
    assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
  }

  @Test
  public void aMissingVoiceRejects() {
    // reset clears the added languages, so the Hindi request finds no voice.
    ShadowTextToSpeech.reset();
    PromiseImpl promise = speak("दो", "hi");
    engine(TextToSpeech.SUCCESS);
    assertEquals("language_missing: This phone has no Hindi voice.", promise.code + ": " + promise.message);
  }

  @Test
  public void anEngineThatFailsRejectsEveryWaitingCall() {
    PromiseImpl first = speak("one", "en");
    PromiseImpl second = speak("two", "hi");
    engine(TextToSpeech.ERROR);
    // A speak made after the failed start is rejected too, so the failure is remembered.
    PromiseImpl later = speak("three", "en");
    for (PromiseImpl promise : new PromiseImpl[] {first, second, later}) {
      assertEquals("unavailable", promise.code);
    }
  }
}
