/*
 * Watches a single root folder and reports its file activity to a ProtectHandler, creating the
 * root if it is missing. A new subfolder gets an observer only if its path is already listed in
 * watchPaths, and that list is never extended here. Only writes that finish and creates newer than
 * startTime are handled. A create deletes a non-empty file with a protected name and calls
 * onProtectedCreated, and it deletes any file whose path the handler marks as protected; neither
 * case calls onProtectedFile. stopObservers nulls the list, and observer threads check for that
 * before adding observers.
 */
package com.dalvilia.mcm.module;

import android.os.FileObserver;

import com.dalvilia.common.util.LogMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class RootFolderMonitor {

	long startTime = 0;

	private String rootPath;

	/**
	 * Each monitor keeps its own observers, so a second monitor leaves the first one's list alone.
	 * Observer threads add subfolder observers while stopObservers may be going through it.
	 */
	private CopyOnWriteArrayList observers;

	ProtectHandler handler = null;
 
	/**
	 * Read-only here: it lists which subfolders may receive an observer when they are created.
	 */
	ArrayList watchPaths = null;

	public RootFolderMonitor(ProtectHandler handler, String rootPath, ArrayList paths, long startTime)
	{
		this.handler = handler;
		this.rootPath = rootPath;
		this.watchPaths = paths;
		this.startTime = startTime;
		
		startObserver();

	}
	
	/**
	 * Only the root observer is created here; subfolder observers are added later from onEvent.
	 */
	private void startObserver()
	{
		observers = new CopyOnWriteArrayList();
		
		File testFile = new File(this.rootPath);
		if ( ! testFile.exists() ){
			testFile.mkdir();
		}

		observers.add(new RootMonitorObserver(this, this.rootPath));
		
		Iterator it = observers.iterator();
		while (it.hasNext()) {
			RootMonitorObserver obs = (RootMonitorObserver) it.next();
			obs.startWatching();
		}
	}	

	protected final void stopObservers()
	{
		if (observers != null) {
			Iterator it = observers.iterator();

			while (it.hasNext()) {
				RootMonitorObserver observer = (RootMonitorObserver) it.next();
				observer.stopWatching();
			}

			observers.clear();
			observers = null;
		}
	}

	public static class RootMonitorObserver extends FileObserver {
		private RootFolderMonitor monitor;
		private String path;

		public RootMonitorObserver(RootFolderMonitor monitor, String path) {
			this(monitor, path, FileObserver.ALL_EVENTS);
		}

		public RootMonitorObserver(RootFolderMonitor monitor, String path, int mask) {
			super(path, mask);

			this.monitor = monitor;

			this.path = path;
		}

		/**
		 * Restarts watching only for an observer that was never stopped and whose path is in
		 * watchPaths, compared without regard to case; in any other case the base cleanup runs.
		 */
		protected void finalize() {
			LogMsg.i("@@@ finalize -> " + this.path);

			if (this.path != null && this.monitor.observers != null) {

				// Here the flag means a match was found, the opposite of the flag in
				// FolderMonitor.
				boolean isFoundPath = false;
				Iterator it = this.monitor.watchPaths.iterator();
				while (it.hasNext()) {
					String path = (String) it.next();
					if (path.equalsIgnoreCase(this.path)) {
						isFoundPath = true;
						break;
					}
				}

				if (isFoundPath) {
					RootFolderMonitor.RootMonitorObserver observer = new RootFolderMonitor.RootMonitorObserver(
							this.monitor, this.path);
					// Kept in the monitor's list so stopObservers stops it.
					this.monitor.observers.add(observer);
					observer.startWatching();
					return;
				}
			}
			super.finalize();
		}

		protected String getPath() {
			return this.path;
		}

		public void onEvent(int event, String path) {
			if (path == null) {
				return;
			}

			String fullPath = this.path + File.separator + path;

			// Checks that the top four bits are exactly the directory flag, then reads the event
			// type from the low twelve bits.
			if ((0xF0000000 & event) == 1073741824) { // FileObserver.IS_DIR

				if ((event & 0xFFF) == FileObserver.CREATE) {
					LogMsg.d("[[EVENT_DIR_CREATE]] " + fullPath);

					// A new subfolder is watched only if watchPaths already names it; for example,
					// a folder created under the root but missing from the list is ignored.
					boolean isFoundPath = false;

					Iterator it = this.monitor.watchPaths.iterator();
					while (it.hasNext()) {
						String pathName = (String) it.next();
						if (pathName.equalsIgnoreCase(fullPath)) {
							isFoundPath = true;
							break;
						}
					}

					// Kept in the monitor's list so stopObservers stops it; none starts once the
					// monitor has stopped.
					if (isFoundPath && this.monitor.observers != null) {
						RootFolderMonitor.RootMonitorObserver observer = new RootFolderMonitor.RootMonitorObserver(
								this.monitor, fullPath);
						this.monitor.observers.add(observer);
						observer.startWatching();
					}
					return;
				}

				if ((event & 0xFFF) == FileObserver.DELETE) {
					LogMsg.d("[[EVENT_DIR_DELETE]] " + fullPath);

					File testFile = new File(fullPath);
					// A removed subfolder is made again, but no observer is attached to it here.
					if (!testFile.exists()) {
						testFile.mkdir();
					}

					return;
				}

				return;
			}

			// Compared with the whole event value, so events that carry extra flag bits fall
			// through and do nothing.
			int eventFlag = event;
			File targetFile = new File(fullPath);
			int dataSize = (int) targetFile.length();

			boolean isDir = this.monitor.handler
					.isProtectedPath(fullPath);
			boolean isProtect = this.monitor.handler.isProtectedName(targetFile
					.getName());

			Date date = new Date(targetFile.lastModified());

			// Same fourteen-digit local time form as startTime; a file that no longer exists
			// reports 0 and is skipped.
			long lastModified = Long.parseLong(new SimpleDateFormat(
					"yyyyMMddHHmmss").format(date));

			if ( lastModified > this.monitor.startTime ) {
				if (eventFlag == FileObserver.CLOSE_WRITE) {

					LogMsg.i("[[EVENT_CLOSE_WRITE(" + targetFile.length() + ")]] " + fullPath);
					
					if (isProtect) {
						if ( dataSize == 0 ) return;
						
						// Only non-empty files with a protected name are reported when a write
						// finishes.
						this.monitor.handler.onProtectedFile(fullPath);
						
					}
					return;
				}
				
				if (eventFlag == FileObserver.CREATE) {

					LogMsg.i("[[EVENT_CREATE(" + dataSize + ")]] " + fullPath);
					
					// Deletion and onProtectedCreated need both a protected name and a non-zero
					// size.
					if (isProtect) {
						if ( dataSize != 0 ) {
							targetFile.delete();
							this.monitor.handler.onProtectedCreated();
						}
					}
					
					// Runs after the name check, so a file can be deleted here even when the
					// branch above has already deleted it.
					if (isDir){
						targetFile.delete();
					}
					
				}
			}
		}

		public void startWatching() {
			super.startWatching();
		}

		public void stopWatching() {

			super.stopWatching();
			// Clearing path stops finalize from restarting this observer.
			this.path = null;
		}
	}

}
