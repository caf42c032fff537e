/*
 * Registry of started BaseDialogs, grouped by owning activity in a WeakHashMap. Because the map is
 * weak, an activity's entry can drop once nothing else references that activity. Dialogs register
 * in onStart and unregister in onStop. The dismiss helpers collect dialogs while holding the map's
 * lock and dismiss them after releasing it.
 */
package com.melrolio.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.melrolio.util.DialogSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class PageNavigator {

	private static WeakHashMap<Activity, DialogSet> dialogsByActivity = new WeakHashMap<Activity, DialogSet>();

	/**
	 * Follows getBaseContext through ContextWrapper layers until an Activity appears. Returns null
	 * if the chain ends without one, and register and unregister then ignore the dialog. A null
	 * dialog throws NullPointerException.
	 */
	public static Activity getActivity(BaseDialog dialog) {
		if (dialog == null)
			throw new NullPointerException();
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public static void dismissAll() {
		ArrayList<DialogSet> dialogSets = null;
		synchronized (dialogsByActivity) {
			// The sets are copied and the map cleared under the lock. Dismissal happens outside
			// the lock.
			dialogSets = new ArrayList<DialogSet>(dialogsByActivity.values());
			dialogsByActivity.clear();
		}
		for (DialogSet s : dialogSets) {
			dismissDialogs(s);
		}
		// Each set was already emptied by dismissDialogs; this also empties the list.
		dialogSets.clear();
	}

	/**
	 * Matching uses isInstance, so subclasses match too; passing BaseDialog.class selects every
	 * registered dialog. Matches leave their sets during the scan and are dismissed after the lock
	 * is released.
	 */
	public static void dismissInstancesOf(Class clz) {
		ArrayList<BaseDialog> dismiss = new ArrayList<BaseDialog>();
		synchronized (dialogsByActivity) {
			for (DialogSet s : dialogsByActivity.values()) {
				for (Iterator<BaseDialog> it = s.iterator(); it.hasNext();) {
					BaseDialog t = it.next();
					if (clz.isInstance(t)) {
						dismiss.add(t);
						it.remove();
					}
				}
			}
		}
		dismissDialogs(dismiss);
	}

	/**
	 * The iterable's iterator must support remove. Each element is dismissed and then removed, so
	 * the collection ends up empty.
	 */
	public static void dismissDialogs(Iterable<BaseDialog> dialogs) {
		if (dialogs != null) {
			for (Iterator<BaseDialog> i = dialogs.iterator(); i.hasNext();) {
				dismiss(i.next());
				i.remove();
			}
		}
	}

	static void register(BaseDialog dialog) {
		Activity activity = getActivity(dialog);
		if (activity != null) {
			synchronized (dialogsByActivity) {
				DialogSet dialogs = dialogsByActivity.get(activity);
				if (dialogs == null) {
					// A set is created on demand for the first dialog of each activity.
					dialogsByActivity.put(activity, dialogs = new DialogSet());
				}
				dialogs.add(dialog);
			}
		}
	}

	static void unregister(BaseDialog dialog) {
		Activity activity = getActivity(dialog);
		if (activity != null) {
			synchronized (dialogsByActivity) {
				DialogSet dialogs = dialogsByActivity.get(activity);
				if (dialogs != null) {
					dialogs.remove(dialog);
				}
			}
		}
	}

	public static void dismiss(BaseDialog dialog) {
		// Only showing dialogs are dismissed. Any exception thrown by dismiss is ignored.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
