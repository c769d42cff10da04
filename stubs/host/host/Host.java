package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.PropertiesConfig;
import com.priteto.easystudycardrive.CourtProceedingsActivity;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, which Android's system would play on a device: it starts the app under
 * Robolectric, runs the main looper in step with the clock, starts the activities and services the
 * app asks for, keeps the back stack and hands results back, and lets a user (a test or the start)
 * look at the screen and tap, type and go back.
 */
public class Host {
	private static final String APP = "com.priteto.easystudycardrive";

	/** TempData's fields as a new process starts with them */
	private static final Map<Field, Object> FRESH = new HashMap<>();

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Activity, Integer> requestCodes = new HashMap<>();
	/** intents the app sent that no screen of its own answers (dial, share, pick a picture, install) */
	public final List<ShadowActivity.IntentForResult> outside = new ArrayList<>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/** A new install pointed at the server: nothing stored, as after installing the app. */
	public Host(String server) {
		// the device has a storage card: ConfigData keeps the app's files there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigData.servicrs = server;
		newProcess();
		File data = new File(storedPath());
		data.delete();
		ShadowToast.reset();
	}

	/** Launches the app as its launcher icon would, and waits until the screen settles. */
	public Activity start() {
		return launch(CourtProceedingsActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	/** The app is killed and started again: what it holds in memory is gone, what it stored stays. */
	public Activity restart() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			// Activities are finished and destroyed one by one from the top, which a killed
			// Android process never does: it runs no finish() or onDestroy(), so code in those
			// runs here but not on a device.
			c.get().finish();
			c.pause().stop().destroy();
		}
		newProcess();
		return start();
	}

	/** Opens a screen on top, as another app or the system would with an explicit intent. */
	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		intent.setClassName(APP, cls.getName());
		open(intent, -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		Dialog d = dialog();
		if (d != null && d.findViewById(id) != null) {
			return (T) d.findViewById(id);
		}
		return (T) top().findViewById(id);
	}

	public void click(int id) {
		click(view(id));
	}

	public void click(View v) {
		if (!v.isShown()) {
			throw new AssertionError("not visible: " + v);
		}
		v.performClick();
		settle();
	}

	/** Taps the visible view that shows this text, on a dialog first, then on the screen. */
	public void click(String text) {
		View v = null;
		Dialog d = dialog();
		if (d != null) {
			v = find(d.getWindow().getDecorView(), text);
		}
		if (v == null) {
			v = find(top().getWindow().getDecorView(), text);
		}
		if (v == null) {
			throw new AssertionError("no visible \"" + text + "\" in " + texts());
		}
		click(v);
	}

	public void type(int id, String text) {
		EditText e = view(id);
		e.setText(text);
		settle();
	}

	public void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
		} else {
			top().onBackPressed();
		}
		settle();
	}

	/** The dialog on show, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of the screen, and of the dialog on show after them. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(top().getWindow().getDecorView(), out);
		Dialog d = dialog();
		if (d != null) {
			collect(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	/** Answers the last request the app sent outside (e.g. the picked picture) and settles. */
	public void answer(int resultCode, Intent data) {
		ShadowActivity.IntentForResult r = outside.get(outside.size() - 1);
		shadowOf(top()).callOnActivityResult(r.requestCode, resultCode, data);
		settle();
	}

	/** Saves a picture of the screen (needs @GraphicsMode(NATIVE) to hold pixels). */
	public File png(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Runs the main looper with the clock going at the pace of real time, and does the system's
	 * part (start, finish, results), until nothing is left to do: no task due on the main
	 * looper, no thread of the app or the server at work, for a short while.
	 */
	public void settle() {
		long begin = System.currentTimeMillis();
		long last = begin;
		long quietSince = begin;
		while (System.currentTimeMillis() - quietSince < 100) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
			last = now;
			if (follow() || busy() || initsPending()) {
				quietSince = System.currentTimeMillis();
			}
			if (now - begin > 60000) {
				throw new AssertionError("the app did not settle in 60 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts what the app asked for and closes what it finished; true when anything happened. */
	private boolean follow() {
		boolean did = false;
		ShadowActivity.IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith(APP)) {
				open(intent, started.requestCode);
			} else {
				outside.add(started);
			}
			did = true;
		}
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Each started service intent builds and creates a new instance, even when that
			// service is already running, where Android passes the intent to the running one's
			// onStartCommand. The start id also counts starts across all services here, while
			// Android numbers them per service.
			services.add(Robolectric.buildService(load(service).asSubclass(Service.class), service).create()
					.startCommand(0, services.size() + 1));
			did = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				c.pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
					under.restart();
					Integer code = requestCodes.remove(c.get());
					if (code != null && code >= 0) {
						ShadowActivity child = shadowOf(c.get());
						shadowOf(under.get()).callOnActivityResult(code, child.getResultCode(), child.getResultIntent());
					}
					under.resume();
				}
				did = true;
			}
		}
		return did;
	}

	private void open(Intent intent, int requestCode) {
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(load(intent).asSubclass(Activity.class), intent);
		stack.add(c);
		requestCodes.put(c.get(), requestCode);
		c.setup();
	}

	private static Class<?> load(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A screen's inits() waits in its BaseActivity's pool until a thread takes it. */
	private boolean initsPending() {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() instanceof BaseActivity) {
				ThreadPoolExecutor pool = (ThreadPoolExecutor) ((BaseActivity) c.get()).executorService;
				if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/** A thread is at work while the app's, a library's or the server's code is on its stack. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread()) {
				continue;
			}
			// a pool thread just handed a task, or a thread of the app not yet running its code
			if (e.getKey().getState() == Thread.State.RUNNABLE && (e.getValue().length == 0
					? e.getKey().getThreadGroup() == Thread.currentThread().getThreadGroup()
					: e.getKey().getName().matches("FinalHttp|pool-.*"))) {
				return true;
			}
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.priteto.") || c.startsWith("com.jalreza.") || c.startsWith("net.tsz.")
						|| c.startsWith("coachapi.") || c.startsWith("android.os.AsyncTask")) {
					return true;
				}
			}
		}
		return false;
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** What a new process starts with: TempData's fields as declared, the stored settings read again from the file. */
	private static void newProcess() {
		try {
			// the first time, TempData is just loaded: its fields are as declared
			for (Field f : FRESH.isEmpty() ? TempData.class.getDeclaredFields() : new Field[0]) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					FRESH.put(f, f.get(null));
				}
			}
			for (Map.Entry<Field, Object> e : FRESH.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
			Field instances = PropertiesConfig.class.getDeclaredField("instances");
			instances.setAccessible(true);
			((Map<?, ?>) instances.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String storedPath() {
		try {
			Field f = TempData.class.getDeclaredField("propertyPath");
			f.setAccessible(true);
			return (String) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
