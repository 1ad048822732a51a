/*
 * Holds one scored photo or person. Every field is set once in the constructor except photoUrl,
 * which setPhotoUrl can replace later. toJson writes the four fields under keys named like the
 * fields.
 */
package com.talvetor.bestof.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo or a person of a Best Of: id, caption, photo URL and score.
 */
public class Data {

	private String id;
	private String caption;
	private String photoUrl;
	private int score;

	public Data(String id, String caption, String photoUrl, int score) {
		this.id = id;
		this.caption = caption;
		this.photoUrl = photoUrl;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getScore() {
		return score;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("caption", caption);
			json.put("photoUrl", photoUrl);
			json.put("score", score);
		} catch (JSONException e) {
			// The exception is only printed, and the object is returned with whatever was put
			// before it.
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		return "Data [id=" + id + ", caption=" + caption + ", photoUrl=" + photoUrl + ", score=" + score + "]";
	}
}
