/*
 * Drives the PharmaSpeech native module through a started React host under Robolectric, feeding it
 * a scripted microphone and a shadowed SpeechRecognizer, and checks the events it emits. Each test
 * installs a Mic source, calls start with option pairs to get a session id, then polls the
 * collected PharmaSpeechEvent maps until that session's end event arrives. Without a locale the
 * module records from the Mic and ends on quiet after speech, on stop, on cancel, after eight
 * silent seconds or at maxSeconds. With a locale it listens through the recognizer, whose
 * callbacks the tests fire by hand after idling the main looper.
 */
package com.evveza.mobile.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Base64;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntUnaryOperator;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
  /**
   * QUIET frames stand for silence and LOUD frames for speech; the first recording test expects a
   * volume level above 0.9 once LOUD frames arrive.
   */
  private static final int QUIET = 100;
  private static final int LOUD = 3000;
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Events arrive from the module's recording thread while the test thread streams over the list,
   * so a copy-on-write list lets both run without a concurrent-modification failure.
   */
  private final List<ReadableMap> events = new CopyOnWriteArrayList<>();
  private BridgelessReactContext host;

  /** The microphone: 20 ms frames of a square wave whose amplitude the plan gives frame by frame. */
  private static final class Mic implements ShadowAudioRecord.AudioRecordSource {
    /**
     * Every sample handed out, as 16-bit little-endian bytes, so the WAV payload can be compared
     * byte for byte.
     */
    final ByteArrayOutputStream given = new ByteArrayOutputStream();
    final IntUnaryOperator plan;
    /**
     * Count of reads so far, and also the frame index given to the plan, so frame 0 is the first
     * read.
     */
    int frames;

    Mic(IntUnaryOperator plan) {
      this.plan = plan;
      // Setting the source replaces the previous Mic, so a test can script a second take just by
      // making a new one.
      ShadowAudioRecord.setSource(this);
    }

    @Override
    public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
      // Paces the read at the frame's length: 16 samples per millisecond at 16 kHz, so a
      // 320-sample frame sleeps 20 ms.
      SystemClock.sleep(size / 16);
      // frames++ counts this read before the plan runs, so a plan that stops the take at frame 20
      // still sees this frame returned and recorded.
      int amplitude = plan.applyAsInt(frames++);
      for (int i = 0; i < size; i++) {
        short sample = (short) (i % 2 == 0 ? amplitude : -amplitude);
        buffer[offset + i] = sample;
        // ByteArrayOutputStream.write keeps only the low 8 bits, so these two writes store the
        // sample low byte first.
        given.write(sample);
        given.write(sample >> 8);
      }
      return size;
    }
  }

  @Before
  public void open() {
    DefaultReactHost.reactHost = null;
    host = ((ReactHostImpl) ((ReactApplication) app).getReactHost()).start();
    // All sessions' events land in this one list; of() splits them by their session field.
    host.deviceEvents = (name, data) -> {
      if (name.equals("PharmaSpeechEvent")) events.add((ReadableMap) data);
    };
    // Granted before every test; the last test denies it again to see start reject.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  private SpeechModule module() {
    return (SpeechModule) host.getNativeModule("PharmaSpeech");
  }

  /**
   * Options are alternating keys and values for JavaOnlyMap.of, as in session("maxSeconds", 1.0).
   */
  private PromiseImpl start(Object... options) {
    PromiseImpl promise = new PromiseImpl();
    module().start(JavaOnlyMap.of(options), promise);
    return promise;
  }

  private int session(Object... options) {
    return (Integer) start(options).value;
  }

  private void stop() {
    module().stop(new PromiseImpl());
  }

  private List<ReadableMap> of(int session) {
    return events.stream().filter(e -> e.getInt("session") == session).collect(Collectors.toList());
  }

  /** The session's event types without volume, once its end has come. */
  private List<String> take(int session) throws InterruptedException {
    // Polls for up to 20 s in 5 ms steps (4000 rounds), idling the main looper each round so work
    // the module posted there can run; on timeout it returns the list without end and the caller's
    // assertion fails.
    for (long give = 20_000; give > 0 && !types(session).contains("end"); give -= 5) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return types(session);
  }

  private List<String> types(int session) {
    return of(session).stream().map(e -> e.getString("type")).filter(t -> !t.equals("volume"))
        .collect(Collectors.toList());
  }

  private ReadableMap event(int session, String type) {
    // get() throws if the session has no event of this type.
    return of(session).stream().filter(e -> e.getString("type").equals(type)).findFirst().get();
  }

  private static Bundle results(String... transcripts) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(transcripts)));
    return bundle;
  }

  private ShadowSpeechRecognizer recognizer() {
    // Idles first so any recognizer setup the module posted to the main looper has run before the
    // latest recognizer is fetched.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
  }

  @Test
  public void isAvailable() {
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
    PromiseImpl promise = new PromiseImpl();
    module().isAvailable(promise);
    assertEquals("{available=true, onDevice=true}", String.valueOf(promise.value));
  }

  @Test
  public void startRecordsUntilQuietFollowsSpeech() throws Exception {
    // Ten frames set the baseline, twenty are speech, then 1.2 s of quiet ends the take.
    Mic mic = new Mic(frame -> frame >= 10 && frame < 30 ? LOUD : QUIET);
    int session = session();
    assertEquals(Arrays.asList("ready", "speechEnd", "recorded", "end"), take(session));
    // Frames 0 to 29 end with speech, then 1.2 s of quiet at 20 ms a frame is 60 frames: 30 + 60 =
    // 90 reads.
    assertEquals(90, mic.frames);
    ReadableMap recorded = event(session, "recorded");
    byte[] pcm = mic.given.toByteArray();
    // Duration follows from the bytes handed out: 90 frames of 320 samples are 57600 bytes, 28800
    // samples, 1800 ms at 16 kHz.
    assertEquals(pcm.length / 2 * 1000 / 16000, recorded.getInt("durationMs"));
    // The audio field is a Base64 WAV whose header fields are read little-endian at the fixed
    // offsets of a 44-byte PCM header.
    ByteBuffer wav = ByteBuffer.wrap(Base64.decode(recorded.getString("audio"), Base64.DEFAULT))
        .order(ByteOrder.LITTLE_ENDIAN);
    assertEquals("RIFF", new String(wav.array(), 0, 4));
    // The RIFF size is the file length less 8: the 36 header bytes that follow it plus the data.
    assertEquals(36 + pcm.length, wav.getInt(4));
    assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
    // Offset 22 is the channel count (mono), 24 the sample rate, 34 the bits per sample and 40 the
    // data length.
    assertEquals(1, wav.getShort(22));
    assertEquals(16000, wav.getInt(24));
    assertEquals(16, wav.getShort(34));
    assertEquals(pcm.length, wav.getInt(40));
    assertArrayEquals(pcm, Arrays.copyOfRange(wav.array(), 44, wav.capacity()));
    // At least one volume event during the LOUD frames reports a level above 0.9.
    assertTrue(of(session).stream().anyMatch(e -> e.getString("type").equals("volume") && e.getDouble("level") > 0.9));
  }

  @Test
  public void stopKeepsTheTakeAndCancelDropsIt() throws Exception {
    new Mic(frame -> {
      // stop is called from inside the read on the recording thread and this frame is still
      // returned, so the take keeps frames 0 to 20.
      if (frame == 20) stop();
      return QUIET;
    });
    int stopped = session();
    assertEquals(Arrays.asList("ready", "recorded", "end"), take(stopped));
    // 21 frames of 20 ms give 420 ms.
    assertEquals(21 * 20, event(stopped, "recorded").getInt("durationMs"));

    // The new Mic replaces the source and its frame count starts again at 0.
    new Mic(frame -> {
      if (frame == 20) module().cancel(new PromiseImpl());
      return QUIET;
    });
    // cancel drops the take: no recorded event comes between ready and end.
    assertEquals(Arrays.asList("ready", "end"), take(session()));
  }

  @Test
  public void eightSecondsWithoutSpeechEndsWithNoSpeech() throws Exception {
    Mic mic = new Mic(frame -> QUIET);
    int session = session();
    assertEquals(Arrays.asList("ready", "error", "end"), take(session));
    assertEquals("no_speech", event(session, "error").getString("code"));
    // 400 reads of 20 ms are the eight seconds; no recorded event accompanies the no_speech error.
    assertEquals(400, mic.frames);
  }

  @Test
  public void maxSecondsIsClampedToOneToThirty() throws Exception {
    new Mic(frame -> QUIET);
    // 0.0 is raised to 1 s, which ends the all-quiet take long before the eight-second no-speech
    // limit.
    int short_ = session("maxSeconds", 0.0);
    assertEquals(Arrays.asList("ready", "recorded", "end"), take(short_));
    assertEquals(1000, event(short_, "recorded").getInt("durationMs"));

    // Ten quiet frames then LOUD with no pause, so neither quiet after speech nor the no-speech
    // limit ends it; only the 30 s cap does.
    new Mic(frame -> frame < 10 ? QUIET : LOUD);
    int long_ = session("maxSeconds", 90.0);
    assertEquals(Arrays.asList("ready", "recorded", "end"), take(long_));
    assertEquals(30000, event(long_, "recorded").getInt("durationMs"));
  }

  @Test
  public void aLaterStartDropsTheEarlierSessionsEvents() throws Exception {
    // The first take's reads wait at its fourth frame until the second take has started.
    java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
    new Mic(frame -> {
      if (frame == 3) {
        try {
          started.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      return QUIET;
    });
    int first = session();
    // Waits up to 20 s (4000 rounds of 5 ms) for the first take's ready event before starting the
    // second take.
    for (int wait = 0; wait < 4000 && types(first).isEmpty(); wait++) Thread.sleep(5);
    int second = session("maxSeconds", 1.0);
    // Releases the first take's blocked read only after the second take has begun.
    started.countDown();
    assertEquals(first + 2, second);
    assertEquals(Arrays.asList("ready", "recorded", "end"), take(second));
    // The first take never reaches end: only the ready it sent before the second start remains.
    assertEquals(Arrays.asList("ready"), types(first));
  }

  @Test
  public void startWithALocaleListensOnTheDevice() throws Exception {
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
    // The hints array mixes a string and a number; only the string reaches EXTRA_BIASING_STRINGS.
    int session = session("locale", "hi-IN", "hints", JavaOnlyArray.of("Crocin", 5.0));
    ShadowSpeechRecognizer engine = recognizer();
    Intent intent = engine.getLastRecognizerIntent();
    assertEquals("hi-IN", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    assertEquals(Arrays.asList("Crocin"), intent.getStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS));
    // The recognizer callbacks are fired by hand; onReadyForSpeech is what yields the ready event,
    // since the error test below, which never fires it, sees no ready.
    engine.triggerOnReadyForSpeech(new Bundle());
    engine.triggerOnPartialResults(results("Cro"));
    Bundle done = results("Crocin", "Crocin 500");
    // One score for two transcripts: the first gets 0.5, and the second, like the partial result
    // that has no scores at all, gets -1.0.
    done.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] {0.5f});
    engine.triggerOnResults(done);
    assertEquals(Arrays.asList("ready", "partial", "final", "end"), take(session));
    assertEquals("[{transcript=Cro, confidence=-1.0}]", String.valueOf(event(session, "partial").getArray("results")));
    assertEquals("[{transcript=Crocin, confidence=0.5}, {transcript=Crocin 500, confidence=-1.0}]",
        String.valueOf(event(session, "final").getArray("results")));
    assertTrue(engine.isDestroyed());
  }

  @Test
  public void recogniserErrorsMapToTheirCodes() throws Exception {
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
    int[] errors = {SpeechRecognizer.ERROR_AUDIO, SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS,
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT, SpeechRecognizer.ERROR_NO_MATCH, 99, SpeechRecognizer.ERROR_NETWORK};
    // Codes pair with errors by index: speech timeout and no match both give no_speech, while the
    // unknown 99 and the network error after stop give no_match.
    String[] codes = {"audio", "permission", "no_speech", "no_speech", "no_match", "no_match"};
    for (int i = 0; i < errors.length; i++) {
      // Each round starts a new session, and recognizer() picks up that session's recognizer.
      int session = session("locale", "en-IN");
      ShadowSpeechRecognizer engine = recognizer();
      // A listed error after stop is reported rather than falling back.
      if (errors[i] == SpeechRecognizer.ERROR_NETWORK) stop();
      engine.triggerOnError(errors[i]);
      assertEquals(Arrays.asList("error", "end"), take(session));
      assertEquals(codes[i], event(session, "error").getString("code"));
    }
  }

  @Test
  public void aListedErrorBeforeSpeechFallsBackToRecording() throws Exception {
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
    new Mic(frame -> QUIET);
    int session = session("locale", "hi-IN", "maxSeconds", 1.0);
    ShadowSpeechRecognizer engine = recognizer();
    // Fired before any onReadyForSpeech, so the module gives up the recognizer and records from
    // the Mic until the 1 s cap instead.
    engine.triggerOnError(SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE);
    assertEquals(Arrays.asList("ready", "recorded", "end"), take(session));
    // The failed recognizer was also asked to download a language model.
    assertNotNull(engine.getLatestModelDownloadIntent());
    assertTrue(engine.isDestroyed());
  }

  @Test
  public void startWithoutTheMicrophonePermissionRejects() {
    // Overrides the grant made in open; the start promise is then rejected with code permission.
    shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
    assertEquals("permission", start().code);
  }
}
