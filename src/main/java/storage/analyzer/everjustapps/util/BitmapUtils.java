/*
 * Derives a bitmap decode sample size from the decoded bounds and a target view size.
 */
package storage.analyzer.everjustapps.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 计算采样率
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
										int viewWidth, int viewHeight) {
		// 2.得到图片的真实宽高
		if (options == null) {
			return -1;
		}
		int realWidth = options.outWidth;
		int realHeight = options.outHeight;
		// 3.比较真实宽高和view的宽高
		if (realWidth > realHeight) {
			// The longer side is divided: 4000x3000 with a 1000-wide view gives 4.
			return realWidth / viewWidth;
		} else {
			return realHeight / viewHeight;
		}
	}

}
