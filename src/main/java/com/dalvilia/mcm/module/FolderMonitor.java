/*
 * Watches a list of folders with one FileObserver each and reports file activity to a
 * ProtectHandler. Missing folders are created first, and every observer is started once all of
 * them exist. When a subfolder appears, a new observer is added to the shared list and its path to
 * watchPaths. A deleted subfolder is made again. File events are used only when the file's
 * modification stamp is later than startTime: closing a non-empty file with a protected name calls
 * onProtectedFile, and a create can delete the file before reporting it. stopObservers nulls the
 * list, and observer threads check for that before starting new observers.
 */
package com.dalvilia.mcm.module;

import android.os.FileObserver;
import android.util.Log;

import com.dalvilia.common.util.DeviceUtil;
import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class FolderMonitor {

	/**
	 * Compared with a modification time written as yyyyMMddHHmmss digits and parsed as a long, so
	 * the caller must pass startTime in that same digit form.
	 */
	long startTime = 0;

	ProtectHandler handler = null;

	// Observer threads add subfolder observers while stopObservers may be going through the list.
	private CopyOnWriteArrayList observers;

	/**
	 * Shared with every observer thread, which appends the paths of new subfolders to it, so the
	 * list can grow after construction.
	 */
	ArrayList watchPaths = null;

	private boolean needsWorkaround;

	/**
	 * Observers start inside the constructor, so watching begins as soon as the object exists;
	 * handler must already hold a usable context.
	 */
	public FolderMonitor(ProtectHandler handler, ArrayList paths, long startTime) {
		this.handler = handler;
		this.watchPaths = paths;

		DeviceUtil deviceUtil = new DeviceUtil(handler.context);

		String modelName = deviceUtil.getModelName().toLowerCase();
		this.needsWorkaround = modelName.startsWith("sm-p605")
				|| modelName.startsWith("sm-p600")
				|| modelName.startsWith("shv-p605")
				|| modelName.startsWith("sm-n915")
				|| modelName.startsWith("sm-n910")
				|| modelName.startsWith("sm-n750")
				|| modelName.startsWith("sm-n900");

		this.startTime = startTime;

		startObservers();
	}

	private void startObservers() {
		this.observers = new CopyOnWriteArrayList();

		// mkdir creates only the last folder level; if a parent is missing it returns false and an
		// observer is still created for that path.
		Iterator it = this.watchPaths.iterator();

		while (it.hasNext()) {
			String path = (String) it.next();

			File testFile = new File(path);
			if (!testFile.exists()) {
				testFile.mkdir();
			}

			Log.e("ab1233", "###startObservers : " + path);

			this.observers.add(new MonitorObserver(this, path));
		}

		// A second pass starts the observers only after all of them are in the list.
		it = this.observers.iterator();
		while (it.hasNext()) {
			MonitorObserver obs = (MonitorObserver) it.next();
			obs.startWatching();
		}
	}

	/**
	 * Setting the list to null marks the monitor as stopped, and observer threads test for that
	 * before adding anything. A second call does nothing.
	 */
	protected final void stopObservers() {

		Log.e("ab1233", "###stopObservers");

		if (this.observers != null) {
			Iterator it = this.observers.iterator();

			while (it.hasNext()) {
				MonitorObserver observer = (MonitorObserver) it.next();
				observer.stopWatching();
			}

			this.observers.clear();
			this.observers = null;
		}
	}

	/**
	 * Watches one directory for all events; stopWatching clears path, and finalize uses that to
	 * tell stopped observers from ones still in use.
	 */
	public static class MonitorObserver extends FileObserver {
		private FolderMonitor monitor;
		private String path;

		public MonitorObserver(FolderMonitor monitor, String path) {
			this(monitor, path, FileObserver.ALL_EVENTS);
		}

		public MonitorObserver(FolderMonitor monitor, String path, int mask) {
			super(path, mask);

			this.monitor = monitor;

			this.path = path;
		}

		/**
		 * If the collector reclaims an observer that stopWatching never cleared while the monitor
		 * runs, a new observer is started on the same path and kept in the monitor's list, so the
		 * folder stays watched and stopObservers stops it. The path is added back to watchPaths
		 * when it is missing, compared without regard to case. Otherwise the base cleanup runs.
		 */
		protected void finalize() {
			LogMsg.i("### finalize -> " + this.path);

			if (this.path != null && this.monitor.observers != null) {
				FolderMonitor.MonitorObserver observer = new FolderMonitor.MonitorObserver(
						this.monitor, this.path);

				boolean isFoundPath = true;

				Iterator it = this.monitor.watchPaths.iterator();
				while (it.hasNext()) {
					String path = (String) it.next();
					if (path.equalsIgnoreCase(this.path)) {
						isFoundPath = false;
						break;
					}
				}

				if (isFoundPath) {
					this.monitor.watchPaths.add(this.path);
				}

				this.monitor.observers.add(observer);
				observer.startWatching();
			} else {
				super.finalize();
			}
		}

		protected String getPath() {
			return this.path;
		}

		/**
		 * FileObserver passes a null name for events on the watched folder itself, and these are
		 * ignored.
		 */
		public void onEvent(int event, String path) {
			if (path == null) {
				return;
			}

			String fullPath = this.path + File.separator + path;

			Log.i("ScreenshotDetector", event + " " + fullPath);
			Log.e("ab12333", event + " " + fullPath);

			// True only when the top four bits are exactly the directory flag, so the event
			// concerns a subfolder.
			if ((0xF0000000 & event) == 1073741824) { // FileObserver.IS_DIR
				// The low twelve bits hold the event type once the flag bits are masked off.
				if ((event & 0xFFF) == FileObserver.CREATE) {
					LogMsg.d("[[EVENT_DIR_CREATE]] " + fullPath);

					FolderMonitor.MonitorObserver observer = new FolderMonitor.MonitorObserver(
							this.monitor, fullPath);

					// Stays true unless an entry matches without regard to case, so each new
					// subfolder is appended to watchPaths at most once.
					boolean isFoundPath = true;

					Iterator it = this.monitor.watchPaths.iterator();
					while (it.hasNext()) {
						String pathName = (String) it.next();
						if (pathName.equalsIgnoreCase(fullPath)) {
							isFoundPath = false;
							break;
						}
					}

					if (isFoundPath) {
						this.monitor.watchPaths.add(fullPath);
					}

					// Kept in the monitor's list so stopObservers stops it; none starts once the
					// monitor has stopped.
					if (this.monitor.observers != null) {
						this.monitor.observers.add(observer);
						observer.startWatching();
					}

					return;
				}

				if ((event & 0xFFF) == FileObserver.DELETE) {
					LogMsg.d("[[EVENT_DIR_DELETE]] " + fullPath);

					// A removed subfolder is made again, but no observer is attached to the new
					// folder here.
					File testFile = new File(fullPath);
					if (!testFile.exists()) {
						testFile.mkdir();
					}

					return;
				}

				// Other directory events, such as moves or attribute changes, are ignored.
				return;
			}

			// Compared with the whole event value, so an event that carries any extra flag bits
			// matches none of the branches below.
			int eventFlag = event;
			File targetFile = new File(fullPath);
			int dataSize = (int) targetFile.length();

			// Holds the handler's isProtectedPath answer for the full path; it does not test
			// whether the target is a directory.
			boolean isDir = this.monitor.handler
					.isProtectedPath(fullPath);
			boolean isProtect = this.monitor.handler.isProtectedName(targetFile
					.getName());

			Date date = new Date(targetFile.lastModified());

			// Formats the time in the default time zone as fourteen digits. The fields run from
			// year down to second, so a later second always gives a larger number.
			long lastModified = Long.parseLong(new SimpleDateFormat(
					"yyyyMMddHHmmss").format(date));

			LogMsg.i("File last modified : " + lastModified
					+ ", protect start time : " + this.monitor.startTime);

			// Files not changed since protection started are ignored. A file that no longer exists
			// reports 0 and gives a much smaller number, so it is skipped as well.
			if (lastModified <= this.monitor.startTime) {
				return;
			}

			if (eventFlag == FileObserver.CLOSE_WRITE) {

				LogMsg.i("[[EVENT_CLOSE_WRITE(" + targetFile.length() + ")]] " + fullPath);

				if (isProtect) {
					// Empty files are not reported, so a zero-length write or read has no effect.
					if (dataSize == 0) {
						return;
					}

					this.monitor.handler.onProtectedFile(fullPath);

				}
				return;
			}

			// A read-only close of a protected, non-empty file is reported the same way as a
			// finished write.
			if (eventFlag == FileObserver.CLOSE_NOWRITE) {

				LogMsg.i("[[EVENT_CLOSE_NOWRITE(" + targetFile.length() + ")]] " + fullPath);

				if (isProtect) {
					if (dataSize == 0) {
						return;
					}

					this.monitor.handler.onProtectedFile(fullPath);
				}
				return;
			}

			if (eventFlag == FileObserver.CREATE) {

				LogMsg.i("[[EVENT_CREATE(" + dataSize + ")]] " + fullPath);

				// A non-empty file with a protected name is deleted at once, and the handler is
				// told through onProtectedCreated before the shared report below.
				if (isProtect && dataSize != 0) {
					targetFile.delete();

					this.monitor.handler.onProtectedCreated();
				} else {
					// Otherwise the file is deleted only when the handler marks its full path as
					// protected.
					if (!isDir) {
						return;
					}
					targetFile.delete();
				}

				// Reached from both branches that did not return, so every deleted file is also
				// reported by its full path.
				this.monitor.handler.onProtectedFile(fullPath);
			}
		}

		public void startWatching() {
			Log.e("ab1233", System.identityHashCode(this) + " ### startWatching -> " + this.path);
			super.startWatching();
		}

		public void stopWatching() {
			Log.e("ab1233", System.identityHashCode(this) + " ### stopWatching -> " + this.path);

			super.stopWatching();
			// Clearing path after the base call is what finalize relies on to skip its restart for
			// stopped observers.
			this.path = null;
		}
	}
}
