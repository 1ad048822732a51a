package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

/**
 * Walden: each channel through the Walden map, darkened by the vignette.
 */
public class IFWaldenFilter extends IFImageFilter {

	private static final String SHADER = "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform sampler2D inputImageTexture2;\n" // map
			+ "uniform sampler2D inputImageTexture3;\n" // vignette
			+ "void main() {\n"
			+ "  vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
			+ "  color = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,"
			+ " texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,"
			+ " texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);\n"
			+ "  float vignette = texture2D(inputImageTexture3, textureCoordinate).a;\n"
			+ "  gl_FragColor = vec4(color * mix(0.6, 1.0, vignette), 1.0);\n"
			+ "}";

	public IFWaldenFilter(Context context) {
		super(context, SHADER, R.drawable.walden_map, R.drawable.vignette_map);
	}
}
