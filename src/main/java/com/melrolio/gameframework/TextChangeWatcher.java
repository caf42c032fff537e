/*
 * Reports every edit of one EditText to the game. After each change it sends command -108 as
 * {"all":[{"id":tag,"type":1,"text":current text}]}. The before-change and on-change callbacks do
 * nothing.
 */
package com.melrolio.gameframework;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melrolio.framework.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TextChangeWatcher implements TextWatcher {

		final GameFramework framework;
		private final EditText editText;

		TextChangeWatcher(GameFramework framework, EditText editText) {
			this.framework = framework;
			// The view is kept here because afterTextChanged receives only the Editable, so the
			// tag used as the id has to come from this field.
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.logInfo("edit text:" + s.toString());
			try {
				JSONObject root = new JSONObject();
				JSONArray all = new JSONArray();
				root.put("all", all);
				JSONObject json = new JSONObject();
				all.put(json);
				json.put("id", editText.getTag());
				json.put("type", 1);
				json.put("text", s.toString());
				// This fires on every change, including text set from code, so each keystroke
				// sends one command.
				GameFramework.instance.sendCommandWithJson(-108, root);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
