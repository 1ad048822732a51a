package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

/**
 * Valencia: each channel through the Valencia map, then a light tint from the gradient map by
 * brightness.
 */
public class IFValenciaFilter extends IFImageFilter {

	private static final String SHADER = HEADER
			+ "uniform sampler2D inputImageTexture2;\n" // map
			+ "uniform sampler2D inputImageTexture3;\n" // gradient map
			+ "void main() {\n"
			+ "  vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
			+ "  color = curve(inputImageTexture2, color);\n"
			+ "  float luma = dot(color, vec3(0.299, 0.587, 0.114));\n"
			+ "  vec3 tint = texture2D(inputImageTexture3, vec2(luma, 0.5)).rgb;\n"
			+ "  gl_FragColor = vec4(mix(color, tint, 0.3), 1.0);\n"
			+ "}";

	public IFValenciaFilter(Context context) {
		super(context, SHADER, R.drawable.valencia_map, R.drawable.valencia_gradient_map);
	}
}
