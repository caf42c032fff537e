/*
 * Reports the text of a tagged EditText to the game as command -106 when an editor action fires.
 * The text travels in the shape {"all":[{"id":tag,"type":1,"text":text}]}.
 */
package com.melrolio.gameframework;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melrolio.framework.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EditorActionHandler implements TextView.OnEditorActionListener {

		final GameFramework framework;
		EditorActionHandler(GameFramework framework) {
			this.framework = framework;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// This runs outside the try, so a view without a tag throws NullPointerException here.
			Logger.logInfo("edit text:" + v.getTag().toString() + ", actionId:" + actionId);
			try {
				JSONObject root = new JSONObject();
				JSONArray all = new JSONArray();
				root.put("all", all);
				JSONObject json = new JSONObject();
				all.put(json);
				// This cast means the listener may be attached only to EditText views.
				json.put("id", ((EditText) v).getTag());
				json.put("type", 1);
				json.put("text", ((EditText) v).getText().toString());
				GameFramework.instance.sendCommandWithJson(-106, root);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returning false leaves the action unconsumed, so the view's own handling of it still
			// runs.
			return false;
		}

}
