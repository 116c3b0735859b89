/*
 * Builds fixed groups of ZXing barcode formats once, in a static initializer, for the decoder to
 * choose from: retail product symbologies, all one-dimensional ones, QR Code and Data Matrix. The
 * one-dimensional group is built by copying the product group first, so the two stay consistent.
 */
package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

final class BarcodeFormats 
{
	

	 //产品格式
	 static final Vector PRODUCT_FORMATS;
	 
	 //一维格式
	 static final Vector ONE_D_FORMATS;
	 
	 //QR码格式
	 static final Vector QR_CODE_FORMATS;
	 
	 //DataMatrix格式
	 static final Vector DATA_MATRIX_FORMATS;

	 static 
	 {
		 PRODUCT_FORMATS = new Vector(5);
		 PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
		 PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
		 PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
		 PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
		 PRODUCT_FORMATS.add(BarcodeFormat.RSS_14);
		 // The capacity of 4 + 5 = 9 fits the five product formats copied in plus the four added
		 // after them, so the vector never has to grow.
		 ONE_D_FORMATS = new Vector(4 + PRODUCT_FORMATS.size());
		 ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		 ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		 ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		 ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		 ONE_D_FORMATS.add(BarcodeFormat.ITF);
		 QR_CODE_FORMATS = new Vector(1);
		 QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
		 DATA_MATRIX_FORMATS = new Vector(1);
		 DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	 }

}
