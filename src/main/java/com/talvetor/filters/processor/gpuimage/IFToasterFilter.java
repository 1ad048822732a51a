package com.talvetor.filters.processor.gpuimage;

import android.content.Context;

import com.talvetor.filters.R;

/**
 * Toaster: the metal texture lit softly over the photo, a tone curve, a warm overlay that grows
 * towards the edges and a colour shift.
 */
public class IFToasterFilter extends IFImageFilter {

	private static final String SHADER = HEADER
			+ "uniform sampler2D inputImageTexture2;\n" // metal
			+ "uniform sampler2D inputImageTexture3;\n" // soft light
			+ "uniform sampler2D inputImageTexture4;\n" // curves
			+ "uniform sampler2D inputImageTexture5;\n" // warm overlay
			+ "uniform sampler2D inputImageTexture6;\n" // colour shift
			+ "vec3 map2(sampler2D map, vec3 x, vec3 y) {\n"
			+ "  return vec3(texture2D(map, vec2(x.r, y.r)).r, texture2D(map, vec2(x.g, y.g)).g,"
			+ " texture2D(map, vec2(x.b, y.b)).b);\n"
			+ "}\n"
			+ "void main() {\n"
			+ "  vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
			+ "  vec3 metal = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
			+ "  color = map2(inputImageTexture3, metal, color);\n"
			+ "  color = curve(inputImageTexture4, color);\n"
			+ "  vec2 d = textureCoordinate - vec2(0.5);\n"
			+ "  color = map2(inputImageTexture5, vec3(clamp(2.0 * dot(d, d), 0.0, 1.0)), color);\n"
			+ "  color = curve(inputImageTexture6, color);\n"
			+ "  gl_FragColor = vec4(color, 1.0);\n"
			+ "}";

	public IFToasterFilter(Context context) {
		super(context, SHADER, R.drawable.toaster_metal, R.drawable.toaster_soft_light, R.drawable.toaster_curves,
				R.drawable.toaster_overlay_map_warm, R.drawable.toaster_color_shift);
	}
}
