/*
 * Stand-in for the host app engine's JavaScript call: its arguments and its callback. The answer
 * goes to the Callback that the caller (the engine, the example, a test) hands in.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

	public interface Callback {
		/** err is null for success; delete is false while more answers (events) may follow. */
		void answer(JSONObject ret, JSONObject err, boolean delete);
	}

	private final JSONObject args;
	private final Callback callback;

	public UZModuleContext(JSONObject args, Callback callback) {
		this.args = args;
		this.callback = callback;
	}

	public String optString(String name) {
		return args.optString(name);
	}

	public String optString(String name, String fallback) {
		return args.optString(name, fallback);
	}

	public int optInt(String name, int fallback) {
		return args.optInt(name, fallback);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return args.optBoolean(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		return args.optJSONObject(name);
	}

	public void success(JSONObject ret, boolean delete) {
		callback.answer(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		callback.answer(ret, err, delete);
	}
}
