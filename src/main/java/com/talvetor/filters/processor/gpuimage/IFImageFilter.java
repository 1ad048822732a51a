package com.talvetor.filters.processor.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A GPUImage filter whose fragment shader reads the image and its maps: the maps are the given
 * drawables, bound as inputImageTexture2, inputImageTexture3 and so on.
 */
class IFImageFilter extends GPUImageFilter {

	/** The start of each shader: the image, and curve(), which looks each channel up in a map. */
	static final String HEADER = "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "vec3 curve(sampler2D map, vec3 c) {\n"
			+ "  return vec3(texture2D(map, vec2(c.r, 0.5)).r, texture2D(map, vec2(c.g, 0.5)).g,"
			+ " texture2D(map, vec2(c.b, 0.5)).b);\n"
			+ "}\n";

	private final List<Bitmap> maps = new ArrayList<Bitmap>();
	private final int[] textures;
	private final int[] uniforms;

	IFImageFilter(Context context, String fragmentShader, int... mapIds) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		for (int id : mapIds) {
			maps.add(BitmapFactory.decodeResource(context.getResources(), id));
		}
		textures = new int[mapIds.length];
		uniforms = new int[mapIds.length];
	}

	@Override
	public void onInit() {
		super.onInit();
		for (int i = 0; i < maps.size(); i++) {
			uniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
			textures[i] = OpenGlUtils.loadTexture(maps.get(i), OpenGlUtils.NO_TEXTURE, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(textures.length, textures, 0);
	}

	@Override
	protected void onDrawArraysPre() {
		// Texture unit 0 holds the image; the maps take the units from 3 on.
		for (int i = 0; i < textures.length; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glUniform1i(uniforms[i], 3 + i);
		}
	}
}
