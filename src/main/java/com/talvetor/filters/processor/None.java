/*
 * Identity processor: filter hands back the caller's src array unmodified.
 */
package com.talvetor.filters.processor;

public class None extends Processor {

	@Override
	protected void initParams() {
		
	}

	@Override
	public int[] filter(int[] src, int width, int height) {
		return src;
	}

}
