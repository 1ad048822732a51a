/*
 * Passes pixels through unchanged and returns the src array itself.
 */
package com.talvetor.filters.processor;

public class LegacyProcessor extends Processor {
	

	@Override
	public int[] filter(int[] src, int width, int height) {
		return src;
	}

	@Override
	protected void initParams() {
		
	}

}
