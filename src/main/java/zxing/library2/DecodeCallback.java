/*
 * Callback contract that receives a ZXing decode result, its bitmap and a scale factor.
 */
package zxing.library2;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface DecodeCallback {
	public void handleBarcode(Result rawResult, Bitmap barcode,
			float scaleFactor);
}
