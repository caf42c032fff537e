package com.melrolio.gameframework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrolio.framework.util.Logger;
import com.melrolio.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// prepares the game's resource pack and reports its state to the listeners on the UI thread
public final class ResourceManager {

	public interface Listener {
		void onStateChanged(State status, String message);
	}

	public enum State {
		SDCARD_UNMOUNTED, UNZIP_ERROR, DOWNLOAD_FAILED, UNZIPING, READY, REQUEST_DOWNLOAD
	}

	public enum Source {
		ASSETS
	}

	// the pack shipped in the app's assets
	static final String PACK = "resource.zip";

	/**
	 * report() notifies a copy, so a listener may remove itself while it is being notified.
	 */
	private static final ArrayList<Listener> listeners = new ArrayList<Listener>();
	private static Handler handler;
	private static File dir;

	private ResourceManager() {
	}

	/**
	 * Must run before start(): every state is posted through this handler.
	 */
	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static void addListener(Listener listener) {
		listeners.add(listener);
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Before READY, dir is null and the name is taken as a path on its own.
	 */
	public static File getFile(String name) {
		return new File(dir, name);
	}

	// version and size describe a downloaded pack; the pack from the assets needs neither
	public static void start(Context context, Source source, int version, int size) {
		// The application context, since the unpacking outlives the call.
		final Context app = context.getApplicationContext();
		new Thread("ResourceManager") {
			@Override
			public void run() {
				// Unpacking runs off the UI thread; states reach the listeners on the UI thread.
				unpack(app);
			}
		}.start();
	}

	static void unpack(Context context) {
		File target = new File(context.getFilesDir(), "res");
		// Failing to make the folder is reported as SDCARD_UNMOUNTED, with its path as the
		// message.
		if (!target.isDirectory() && !target.mkdirs()) {
			report(State.SDCARD_UNMOUNTED, target.getPath());
			return;
		}
		ZipInputStream zip = null;
		try {
			InputStream in = context.getAssets().open(PACK);
			// Byte count of the compressed asset; progress is the share of these bytes read so
			// far.
			int total = in.available();
			zip = new ZipInputStream(in);
			byte[] buffer = new byte[8192];
			report(State.UNZIPING, "0");
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(target, entry.getName());
				if (entry.isDirectory()) {
					// Directory entries only create their folders.
					file.mkdirs();
					continue;
				}
				FileOutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				// With 1000 bytes in total and 250 still unread, this reports "0.75".
				report(State.UNZIPING, String.valueOf((double) (total - in.available()) / total));
			}
			report(State.UNZIPING, "1");
			// dir is set only after every entry is written, so getFile points into the pack only
			// once it is complete.
			dir = target;
			report(State.READY, null);
		} catch (IOException e) {
			Logger.logError(e);
			// Any read or write error stops the unpacking, and dir stays as it was.
			report(State.UNZIP_ERROR, e.getMessage());
		} finally {
			IoUtil.closeQuietly(zip);
		}
	}

	private static void report(final State state, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A copy, so a listener may add or remove listeners from its callback.
				for (Listener listener : new ArrayList<Listener>(listeners)) {
					listener.onStateChanged(state, message);
				}
			}
		});
	}
}
