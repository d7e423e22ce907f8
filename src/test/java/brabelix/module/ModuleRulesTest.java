/*
 * Robolectric tests of the module layer. They cover SmartSerialExecutor's strict order,
 * ReqInternet.translateMessage unwrapping the app server's res/data envelope, and doPost's single
 * reply when an upload file cannot be read. They also cover VersionOp's failed apk download, its
 * version parsing, and VersionCheckCallback's choice of update dialog. VersionOp keeps static
 * state, so each test sets VersionOp.activity before using it.
 */
package brabelix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the network jobs: serial requests, the server envelope, the version check. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRulesTest {
	private static final String APP = "http://app.example/imgConf.json";

	/**
	 * Builds a raw reply as the network layer hands it over, with what as the raw flag and obj as
	 * the body, and returns what translateMessage makes of it for the given url.
	 */
	private static Message translated(String url, int what, Object body) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = body;
		return ReqInternet.translateMessage(url, msg);
	}

	@Test
	public void serialExecutorRunsTasksOneAtATimeInOrder() throws Exception {
		SmartSerialExecutor executor = new SmartSerialExecutor();
		List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		AtomicInteger running = new AtomicInteger();
		AtomicInteger most = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(5);
		// This task is queued first and throws; the five counted tasks can only finish if the
		// queue moves past a failed task.
		executor.execute(() -> {
			throw new IllegalStateException("a failing task must not stall the queue");
		});
		for (int i = 0; i < 5; i++) {
			final int task = i;
			executor.execute(() -> {
				// most keeps the highest number of tasks seen running together; with serial
				// execution it never exceeds 1.
				most.accumulateAndGet(running.incrementAndGet(), Math::max);
				try {
					// The sleep widens the window in which an overlapping task would raise running
					// above 1.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				order.add(task);
				running.decrementAndGet();
				done.countDown();
			});
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(0, 1, 2, 3, 4), order);
		assertEquals(1, most.get());
	}

	@Test
	public void serverEnvelopeIsUnwrappedForTheAppServerOnly() {
		// On the app server's url, raw flag 6 with res "2" becomes what 2, and obj becomes the
		// data field as a JSON string. Res "1" becomes 1 with or without data, and unparsable text
		// or an exception body becomes 0.
		Message ok = translated(APP, 6, "{\"res\":\"2\",\"data\":{\"a\":\"b\"}}");
		assertEquals(2, ok.what);
		assertEquals("{\"a\":\"b\"}", ok.obj);
		assertEquals(1, translated(APP, 6, "{\"res\":\"1\",\"data\":\"busy\"}").what);
		assertEquals(1, translated(APP, 6, "{\"res\":\"1\"}").what); // busy, with no data
		assertEquals(0, translated(APP, 6, "not json").what);
		assertEquals(0, translated(APP, 2, new Exception("refused")).what);
		// A url outside the app server is not unwrapped: its body comes back as given, with what
		// 2.
		Message other = translated("https://update-server.example/version", 6, "{\"code\":\"1\"}");
		assertEquals(2, other.what);
		assertEquals("{\"code\":\"1\"}", other.obj);
	}

	@Test
	public void postWithAnUnreadableFileAnswersOnceAndSendsNothing() throws Exception {
		List<Integer> flags = new ArrayList<Integer>();
		LinkedHashMap<String, String> post = new LinkedHashMap<String, String>();
		post.put("name", "com.melvabex.brabelix");
		post.put("uploadFile_a", "/no/such/file");
		// The upload entry names a file that does not exist, so the callback must receive flag 1
		// exactly once.
		ReqInternet.doPost("https://update-server.example/version", post, (flag, url, answer) -> flags.add(flag));
		CountDownLatch queued = new CountDownLatch(1);
		// The countdown is handed to runThread after the post, so once it has run, the post's work
		// has been processed; idling the main looper then delivers the reply.
		ReqInternet.runThread(queued::countDown);
		assertTrue(queued.await(30, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1), flags);
	}

	@Test
	public void failedApkDownloadIsReportedAndItsDialogCloses() throws Exception {
		VersionOp.activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The apk does not exist on the server, so the download fails. The loop polls up to 600
		// times at 50 ms, about 30 seconds, idling the main looper until a toast appears.
		VersionOp.downloadUpdate("http://app.example/apk/missing.apk", false);
		// Read right after the download starts, so the later assertion checks the dialog shown for
		// this download.
		ProgressDialog progress = VersionOp.progressDialog;
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("下载失败，请至优艺互动更新", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void versionNumbersJoinTheirFirstThreeParts() {
		assertEquals(110, VersionOp.parseVersion("1.1.0"));
		assertEquals(123, VersionOp.parseVersion("1.2.3.4"));
		assertEquals(3, VersionOp.parseVersion(""));
	}

	/**
	 * Builds a version reply in the field layout VersionCheckCallback reads; only code and appNum
	 * vary between the cases.
	 */
	private static String release(String code, String appNum) {
		return "{\"code\":\"" + code + "\",\"list\":\"\",\"content\":\"c\",\"appNum\":\"" + appNum
				+ "\",\"appraise\":\"7\",\"url\":\"u\",\"adBag\":\"com.melvabex.brabelix\","
				+ "\"adContent\":\"a\",\"adUrl\":\"v\"}";
	}

	@Test
	public void updateDialogIsForcedForAppNumZeroAndSkippedForSmallGaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VersionOp.activity = activity;
		// The callback is driven directly with flag 2, as if the server had answered.
		VersionCheckCallback check = new VersionCheckCallback(false, activity);

		// When the gap is smaller than appNum, no dialog is shown, yet the reply's appraise value
		// 7 is still saved.
		check.loaded(2, "", release("1.0.5", "10")); // 105 - 100 = 5 versions behind, 10 asked
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("7", FileManager.loadShared(activity, "appraise", "appraise"));

		// With appNum 0 the dialog appears despite the same small gap, and it cannot be cancelled.
		check.loaded(2, "", release("1.0.5", "0"));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forced.isShowing());
		assertFalse(shadowOf(forced).isCancelable());
	}
}
