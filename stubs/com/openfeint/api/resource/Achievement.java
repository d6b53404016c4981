// Stand-in for the OpenFeint game service (no server here): achievements are kept on this device.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
	public interface UnlockCB {
		void onSuccess(boolean newUnlock);

		void onFailure(String exceptionMessage);
	}

	private static final Set<String> unlocked = new HashSet<String>();

	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (unlocked) {
			newUnlock = unlocked.add(id);
		}
		Log.i("OpenFeint", "achievement " + id + " unlocked");
		cb.onSuccess(newUnlock);
	}
}
