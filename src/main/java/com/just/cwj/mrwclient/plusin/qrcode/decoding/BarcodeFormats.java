package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import com.a.a.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Format lists for the decoder. ONE_D_FORMATS includes all of PRODUCT_FORMATS, so the static block
 * must fill PRODUCT_FORMATS first.
 */
final class BarcodeFormats 
{
	
	 private static final Pattern COMMA_PATTERN = Pattern.compile(",");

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
		 PRODUCT_FORMATS.add(a_2.n);
		 PRODUCT_FORMATS.add(a_2.o);
		 PRODUCT_FORMATS.add(a_2.h);
		 PRODUCT_FORMATS.add(a_2.g);
		 PRODUCT_FORMATS.add(a_2.l);
		 // The capacity is 4 + 5 = 9: the five product formats copied in, plus the four added
		 // below.
		 ONE_D_FORMATS = new Vector(4 + PRODUCT_FORMATS.size());
		 ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		 ONE_D_FORMATS.add(a_2.c);
		 ONE_D_FORMATS.add(a_2.d);
		 ONE_D_FORMATS.add(a_2.e);
		 ONE_D_FORMATS.add(a_2.i);
		 QR_CODE_FORMATS = new Vector(1);
		 QR_CODE_FORMATS.add(a_2.k);
		 DATA_MATRIX_FORMATS = new Vector(1);
		 DATA_MATRIX_FORMATS.add(a_2.f);
	 }

}
