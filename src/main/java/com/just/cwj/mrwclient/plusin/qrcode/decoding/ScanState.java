package com.just.cwj.mrwclient.plusin.qrcode.decoding;

//扫码状态（已完成,预览,成功）
	enum ScanState {
		/**
		 * Package-private, so only code in this decoding package can use these states.
		 */
		PREVIEW, 	//预览状态
		SUCCESS,		//成功
		DONE,			//完成
	}
