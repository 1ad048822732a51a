package com.talvetor.bestof.model;

/**
 * What a Best Of is made of: the entry, the year and the Calendar month (-1 for the whole year).
 */
public class BestOf {

	private Entry entry;
	private int year;
	private int month;

	public BestOf(Entry entry, int year, int month) {
		this.entry = entry;
		this.year = year;
		this.month = month;
	}

	public Entry getEntry() {
		return entry;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	@Override
	public String toString() {
		return "BestOf [entry=" + entry + ", year=" + year + ", month=" + month + "]";
	}
}
