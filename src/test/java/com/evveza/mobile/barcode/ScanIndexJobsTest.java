/*
 * Calls the PharmaBarcode module's saveScanIndex and scanIndexInfo the way JavaScript does,
 * waiting on each promise. It then checks both the saved scan-index.json in the app's files
 * directory and the CatalogIndex that ScanIndexStore holds in memory. start deletes the file and
 * clears the store, so every test begins with no index. newProcess clears the store again
 * mid-test, so scanIndexInfo must load from disk. The last test looks products up by each barcode
 * kind and matches a label by its text.
 */
package com.evveza.mobile.barcode;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.ReactHostImpl;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PharmaBarcode's product index, called as JavaScript calls it through the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class ScanIndexJobsTest {
    /**
     * Three products: a1 is fully described, and p1 has only a name, a strength and a GTIN-14.
     * u1's UPC-A 042100005264 is what UPC-E 04252614 expands to.
     */
    private static final String INDEX = "{\"version\":\"v7\",\"products\":["
            + "{\"id\":\"a1\",\"name\":\"Amoxil 500 Capsule\",\"genericName\":\"Amoxicillin\",\"strength\":\"500mg\","
            + "\"dosageForm\":\"Capsule\",\"manufacturer\":\"GSK\",\"barcodes\":[\"4006381333931\"]},"
            + "{\"id\":\"p1\",\"name\":\"Panadol\",\"strength\":\"500 mg\",\"barcodes\":[\"09501101530003\"]},"
            + "{\"id\":\"u1\",\"name\":\"Cetzine 10\",\"pack\":\"10 tabs\",\"barcodes\":[\"042100005264\"]}]}";
    private BarcodeModule module;
    private File saved;

    @Before
    public void start() throws Exception {
        DefaultReactHost.reactHost = null;
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        module = (BarcodeModule) ((ReactHostImpl) app.getReactHost()).start().getNativeModule("PharmaBarcode");
        saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scan-index.json");
        // Deleted before each test so a file written by an earlier test is never read.
        saved.delete();
        newProcess();
    }

    /** Forgets the index held in memory, as a new process starts without it. */
    private static void newProcess() throws Exception {
        // The store keeps its loaded index in a static field named current; setting it to null by
        // reflection leaves only the file.
        Field current = ScanIndexStore.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
    }

    private PromiseImpl save(String json) throws Exception {
        PromiseImpl promise = new PromiseImpl();
        module.saveScanIndex(json, promise);
        // await returns false after ten seconds, so a promise that never settles fails the test
        // instead of hanging it.
        assertTrue(promise.settled.await(10, SECONDS));
        return promise;
    }

    private ReadableMap info() throws Exception {
        PromiseImpl promise = new PromiseImpl();
        module.scanIndexInfo(promise);
        assertTrue(promise.settled.await(10, SECONDS));
        return (ReadableMap) promise.value;
    }

    @Test
    public void saveScanIndexWritesTheIndexAndKeepsItAgainstABadOne() throws Exception {
        // A good save resolves with the version, the product count and the load time, and writes
        // the JSON exactly as given.
        ReadableMap result = (ReadableMap) save(INDEX).value;
        assertEquals("v7", result.getString("version"));
        assertEquals(3, result.getInt("count"));
        assertTrue(result.getDouble("loadMs") >= 0);
        assertEquals(INDEX, Files.readString(saved.toPath()));
        // A missing products list, a missing version and a top-level array are each rejected as
        // index_invalid. The check after the loop shows the earlier file survives all three.
        for (String bad : List.of("{\"version\":\"v8\"}", "{\"products\":[{\"id\":\"x\"}]}", "[]")) {
            PromiseImpl promise = save(bad);
            assertEquals("index_invalid", promise.code);
        }
        assertEquals(INDEX, Files.readString(saved.toPath()));
    }

    @Test
    public void scanIndexInfoReadsTheSavedFileAndDeletesAnUnreadableOne() throws Exception {
        // With no file and no index in memory, info resolves null.
        assertNull(info());
        Files.writeString(saved.toPath(), INDEX);
        ReadableMap result = info();
        // A file written directly is loaded on demand by info.
        assertEquals("v7 3", result.getString("version") + " " + result.getInt("count"));
        newProcess();
        // After memory is cleared, this file's only product has nothing but an id. info then
        // resolves null and deletes the file.
        Files.writeString(saved.toPath(), "{\"version\":\"v8\",\"products\":[{\"id\":\"x\"}]}");
        assertNull(info());
        assertFalse(saved.exists());
    }

    @Test
    public void theSavedIndexFindsProductsByBarcodeAndLabel() throws Exception {
        save(INDEX);
        // Saving also replaces the in-memory index that lookups read.
        CatalogIndex index = ScanIndexStore.INSTANCE.getCurrent();
        // The scans are an EAN-13, a UPC-E that expands to u1's UPC-A, a raw GS1 Data Matrix
        // string, a bracketed GS1 QR, and a GS1 web link with a 13-digit GTIN. The last three all
        // reach p1's GTIN.
        String[][] scans = {{"4006381333931", "EAN_13", "a1"}, {"04252614", "UPC_E", "u1"},
                {"01095011015300031725123110AB1", "DATA_MATRIX", "p1"}, {"(01)09501101530003(10)AB1", "QR_CODE", "p1"},
                {"https://id.example/01/9501101530003/10/AB1?17=251231", "QR_CODE", "p1"}};
        for (String[] scan : scans) {
            // The raw scan is the assertion message, so a failure names the scan that missed.
            assertEquals(scan[0], scan[2], index.byBarcode(scan[0], scan[1]).get(0).getId());
        }
        // The label has the name and strength on its first line, and batch, expiry and price on
        // the second.
        List<TextLine> label = List.of(new TextLine("AMOXIL 500", 1.0, 0.5, 1.0),
                new TextLine("capsules  Batch No. ab123  Exp 12/26  MRP Rs. 45.50", 0.5, 0.5, 1.0));
        MatchResult match = index.match(label, new MatchConfig());
        // Name and strength against a1 are enough for an automatic decision under the default
        // MatchConfig.
        assertEquals(Decision.AUTO, match.getDecision());
        assertEquals("a1", match.getBest().getProduct().getId());
        // extras upper-cases the batch, keeps the expiry as printed and takes the price without
        // its Rs. prefix.
        assertEquals(new LabelExtras("AB123", "12/26", "45.50"), CatalogIndex.Companion.extras(label));
    }
}
