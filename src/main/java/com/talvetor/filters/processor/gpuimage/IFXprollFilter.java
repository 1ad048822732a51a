package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

/**
 * X-Pro II: each channel through the X-Pro map, a stronger contrast, darkened by the vignette.
 */
public class IFXprollFilter extends IFImageFilter {

	private static final String SHADER = HEADER
			+ "uniform sampler2D inputImageTexture2;\n" // map
			+ "uniform sampler2D inputImageTexture3;\n" // vignette
			+ "void main() {\n"
			+ "  vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
			+ "  color = curve(inputImageTexture2, color);\n"
			+ "  color = smoothstep(0.0, 1.0, color);\n"
			+ "  float vignette = texture2D(inputImageTexture3, textureCoordinate).a;\n"
			+ "  gl_FragColor = vec4(color * mix(0.6, 1.0, vignette), 1.0);\n"
			+ "}";

	public IFXprollFilter(Context context) {
		super(context, SHADER, R.drawable.xpro_map, R.drawable.vignette_map);
	}
}
