/*
 * Holds an entry's settings read from JSON: id, name, background, photo count, type, method, plus
 * a list of points and a list of radii. fromJson fills in built-in defaults when the photo count,
 * points or radii are absent or malformed, and returns a partly filled entry if a required string
 * is missing.
 */
package com.talvetor.onthisday.model;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entry {

	public final static  String TYPE_PAGE = "page";
	public final static  String TYPE_USER = "user";
	public final static  String TYPE_PLACE = "place";
	public final static  String TYPE_PHOTO = "photo";
	
	private String id;
	private String name;
	/**
	 * fromJson never sets this, so it stays null unless setFile is called.
	 */
	private String file;
	private String bg;
	private int photoCount;
	private String type;
	private String method;
	/**
	 * Both lists start empty and fromJson only appends to them.
	 */
	private List<Point> points = new LinkedList<Point>();
	private List<Integer> radius = new LinkedList<Integer>();
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	
	public int getPhotoCount() {
		return photoCount;
	}
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	public List<Integer> getRadius() {
		return radius;
	}
	public void setRadius(List<Integer> radius) {
		this.radius = radius;
	}
	public List<Point> getPoints() {
		return points;
	}
	public void setPoints(List<Point> points) {
		this.points = points;
	}
	
	/**
	 * Required keys are read in order id, name, bg, photoCount, type, method. A missing required
	 * key throws to the outer catch, so later fields stay null and the point and radius lists stay
	 * empty.
	 */
	static public Entry fromJson(String json) {
		Entry entry = new Entry();
		try {
			JSONObject jsonObj = new JSONObject(json);
			entry.setId(jsonObj.getString("id"));
			entry.setName(jsonObj.getString("name"));
			entry.setBg(jsonObj.getString("bg"));
			// Any failure here, whether the key is missing or not an integer, falls back to 10.
			try {
				entry.setPhotoCount(jsonObj.getInt("photoCount"));
			} catch (Exception e) {
				entry.setPhotoCount(10);
			}
			entry.setType(jsonObj.getString("type"));
			entry.setMethod(jsonObj.getString("method"));
			
			try {
				
				// Points parsed before a malformed element stay in the list. For example, if two
				// are valid and the third lacks "y", the list holds those two followed by the ten
				// defaults.
				JSONArray jsonArr = jsonObj.getJSONArray("pointsMap");

				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject p = jsonArr.getJSONObject(i);
					Point point = new Point(p.getInt("x"), p.getInt("y"));
					entry.points.add(point);
				}
				
			} catch (JSONException e) {
				entry.points.add(new Point(500, 570));
				entry.points.add(new Point(590, 230));
				entry.points.add(new Point(125, 200));
				entry.points.add(new Point(350, 195));
				entry.points.add(new Point(265, 615));
				entry.points.add(new Point(95, 430));
				entry.points.add(new Point(260, 420));
				entry.points.add(new Point(420, 365));
				entry.points.add(new Point(640, 420));
				entry.points.add(new Point(95, 580));
			}

			try {

				// Same partial behaviour as the points: radii read before a bad element are kept
				// ahead of the defaults.
				JSONArray radiusArr = jsonObj.getJSONArray("radius");

				for (int i = 0; i < radiusArr.length(); i++) {
					int r = radiusArr.getInt(i);
					entry.radius.add(r);
				}
				
			} catch (JSONException e) {
				// Ten descending default radii, from 140 down to 65.
				entry.radius.add(140);
				entry.radius.add(130);
				entry.radius.add(120);
				entry.radius.add(110);
				entry.radius.add(100);
				entry.radius.add(90);
				entry.radius.add(80);
				entry.radius.add(75);
				entry.radius.add(70);
				entry.radius.add(65);
			}
			
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the caller still gets an Entry with whatever had
			// been set.
			e.printStackTrace();
		}
		
		return entry;
		
	}
	
	@Override
	public String toString() {
		// Leaves out photoCount, type, points and radius.
		return "Entry [id=" + id + ", name=" + name + ", file=" + file
				+ ", bg=" + bg + ", method=" + method + "]";
	}
}
